/*
 * Forwards invite code validation to InviteApi and maps its three callbacks (success, rejection
 * and error) onto InviteView; on success the view receives the response body's toString.
 */
package com.jaldarex.walktalktrack.screens.invite;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class InvitePresenter {

    private InviteApi inviteApi;
    private InviteView inviteView;

    public InvitePresenter(InviteView inviteView, InviteApi inviteApi) {
        this.inviteView = inviteView;
        this.inviteApi = inviteApi;
    }

    public void performInviteCodeApiCall(String inviteCode) {

        inviteApi.validateInviteCode(this, inviteCode);

    }

    public void getValidateSuccess(Response<ResponseBody> response) {
        inviteView.onValidationSuccess( response.body().toString() );

    }

    public void onFaiure(Response<ResponseBody> response) {
        // The rejected response is not inspected, and the view gets a null message.
        inviteView.onValidationFail( null );
    }

    public void getError(String message) {
        inviteView.onApiError( message );
    }
}
