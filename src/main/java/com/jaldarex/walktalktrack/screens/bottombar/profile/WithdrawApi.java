/*
 * Asks the server to withdraw the user's consent, identified by the hashed email, and passes the
 * result to ProfilePresenter. The request goes out with a client built from the stored access
 * token. The asynchronous callback maps the HTTP status, the error body or a transport failure to
 * a single presenter call.
 */
package com.jaldarex.walktalktrack.screens.bottombar.profile;

import android.util.Log;

import com.jaldarex.walktalktrack.api.ApiClient;
import com.jaldarex.walktalktrack.api.IApiRepo;
import com.jaldarex.walktalktrack.pojo.register.RegisterResponse;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WithdrawApi {

        /**
         * Sends the consent-withdraw request. The presenter gets withDrawSuccess, failure with the
         * server's message, or a generic error.
         */
        public void withdraw(String emailSha, final ProfilePresenter profilePresenter) {
            // Same client setup as sign-out: the client is built from the ACCESS_TOKEN preference,
            // or from an empty string if that is unset.
            IApiRepo apiService = ApiClient.getClient(SharedPrefSingleton.getInstance().getString("ACCESS_TOKEN", "")).create(IApiRepo.class);
            Call<Void> call = apiService.consentWithdraw(emailSha);
            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    // Unlike sign-out, both 200 and 204 are treated as a successful withdrawal.
                    if (response != null && response.code() == 200 || response.code()==204) {
                        Log.e("Response:", "" + response.body());
                        profilePresenter.withDrawSuccess();
                    } else {
                        try {
                            // For other codes the JSON error body is decoded as RegisterResponse
                            // to reuse its error message; a missing or malformed body drops into
                            // the catch and yields a generic message.
                            String errorBody = response.errorBody().string();
                            RegisterResponse registerResponse = new Gson().fromJson(errorBody, RegisterResponse.class);
                            String errorMessage = registerResponse.getErrorMessage();
                            profilePresenter.failure(errorMessage);
                        } catch (Exception e) {
                            profilePresenter.error("Please try again.");
                        }
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    // Reached when no HTTP response arrived; the throwable is only logged and the
                    // user is shown a fixed retry message.
                    Log.e("", "" + t.toString());
                    profilePresenter.error("Withdraw failed. Please try again.");
                }
            });

        }
}
