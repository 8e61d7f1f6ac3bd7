/*
 * Callbacks for the outcome of validating an invite code entered by the user.
 */
package com.jaldarex.walktalktrack.screens.invite;

public interface InviteView {
    void onValidationSuccess(String response);

    void onValidationFail(String error);

    void onApiError(String error);
}
