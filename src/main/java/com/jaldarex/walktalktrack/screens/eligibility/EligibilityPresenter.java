/*
 * Asks the server, through the Single from InviteApi, whether the invite code step is enabled and
 * passes the boolean back to EligibilityView on the main thread. Errors from the request arrive at
 * the view as onApiError with the exception text.
 */
package com.jaldarex.walktalktrack.screens.eligibility;

import android.util.Log;

import com.jaldarex.walktalktrack.pojo.invite.InviteToggleResponse;
import com.jaldarex.walktalktrack.screens.invite.InviteApi;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class EligibilityPresenter {

    private InviteApi inviteApi;
    private EligibilityView eligibilityView;

    public EligibilityPresenter(EligibilityView eligibilityView, InviteApi inviteApi) {
        this.eligibilityView = eligibilityView;
        this.inviteApi = inviteApi;
    }

    public void performInviteCodeToggleApiCall() {

        // The request runs on the io scheduler and results are delivered on the Android main
        // thread, so the view callbacks can update the UI.
        inviteApi.validateInviteCodeOnOff()
                .subscribeOn(Schedulers.io())
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribe( new SingleObserver<InviteToggleResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(InviteToggleResponse inviteToggleResponse) {
                        if (inviteToggleResponse != null) {
                            Log.e("Response:", "" + inviteToggleResponse);
                                // The response's getMessage value is used as the toggle flag and
                                // forwarded to the view as isValid.
                                getValidateSuccess( inviteToggleResponse.getMessage() );
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The exception's toString is passed rather than its message alone, so the
                        // error type is kept.
                        getError( e.toString());
                    }
                } );
    }

    public void getValidateSuccess(boolean response) {
        eligibilityView.onValidationSuccess( response);
    }

    public void onFaiure(Response<ResponseBody> response) {
        eligibilityView.onValidationFail( null );
    }

    public void getError(String message) {
        eligibilityView.onApiError( message );
    }
}
