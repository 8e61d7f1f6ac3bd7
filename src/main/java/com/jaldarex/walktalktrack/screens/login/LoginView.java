/*
 * Callbacks LoginPresenter uses to report field errors, valid input, and the success, failure,
 * error or partial-registration outcome of sign-in.
 */
package com.jaldarex.walktalktrack.screens.login;

import com.jaldarex.walktalktrack.pojo.login.SignInResponse;

public interface LoginView {

    void setEmailError(String error);

    void setPasswordError(String error);

    void isValid();

    void onSuccess(SignInResponse response);

    void onFailure(SignInResponse response);

    void onError(SignInResponse response);

    void onPartialRegistration(SignInResponse response);
}
