/*
 * Holds two server calls that both read the access token from shared preferences.
 * validateInviteCode checks a typed code and reports back through InvitePresenter according to the
 * status code. validateInviteCodeOnOff returns a Single for the invite toggle, which the caller
 * subscribes to.
 */
package com.jaldarex.walktalktrack.screens.invite;

import android.util.Log;

import com.jaldarex.walktalktrack.api.ApiClient;
import com.jaldarex.walktalktrack.api.IApiRepo;
import com.jaldarex.walktalktrack.pojo.invite.InviteToggleResponse;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;

import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InviteApi {

    public void validateInviteCode(InvitePresenter invitePresenter, String inviteCode) {
        //validate token from server
       String token = SharedPrefSingleton.getInstance().getString(SharedPrefSingleton.ACCESS_TOKEN,"");
        ApiClient.getClient(token).create(IApiRepo.class).validateInviteToken(inviteCode).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Status 200 means the code is valid, 401 is treated as a rejected code, and every
                // other status goes to getError.
                if (response != null && response.code() == 200) {
                    Log.e("Response:", "" + String.valueOf(response.body()));
                    invitePresenter.getValidateSuccess(response);
                } else if (response != null && response.code() == 401) {
                    try {

                        invitePresenter.onFaiure(response);

                    } catch (Exception ex) {
                        invitePresenter.onFaiure(response);
                    }

                } else {
                    // Any other status, such as a server error, is reported as an API error.
                    invitePresenter.getError(String.valueOf(response));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                Log.e("", "" + error.toString());
                // Network failures and conversion errors arrive here and are reported as API
                // errors carrying the exception text.
                invitePresenter.getError(error.toString());
            }
        });
    }

    public Single<InviteToggleResponse> validateInviteCodeOnOff() {
        //ask the server whether the invite code step is enabled
        String token = SharedPrefSingleton.getInstance().getString(SharedPrefSingleton.ACCESS_TOKEN,"");
        // No request is sent until the caller subscribes to the returned Single.
        return ApiClient.getClient(token).create(IApiRepo.class).validateTokenOnOFF( );
    }
}
