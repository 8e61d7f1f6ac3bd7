/*
 * Sits between LoginView and LoginApi. It checks the input, starts the sign-in call with itself as
 * the callback target, and stores the study configuration before passing a successful response to
 * the view. It forwards failures, errors and partial registrations unchanged and saves
 * registration data to the repository.
 */
package com.jaldarex.walktalktrack.screens.login;

import com.jaldarex.walktalktrack.database.registration.RegistartionData;
import com.jaldarex.walktalktrack.database.registration.RegistartionRepository;
import com.jaldarex.walktalktrack.pojo.login.SignInRequest;
import com.jaldarex.walktalktrack.pojo.login.SignInResponse;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;

public class LoginPresenter {

    private LoginView loginView;
    private LoginApi loginApi;

    public LoginPresenter(LoginView loginView, LoginApi loginApi){
        this.loginView = loginView;
        this.loginApi = loginApi;
    }

    /**
     * The email is checked first and returns early, so only one error shows at a time; for
     * example, a bad email with an empty password shows only the email error. The password must
     * not be null.
     */
    void validateSignIn(boolean emailvalid, String password) {
        if (!emailvalid) {
            loginView.setEmailError("Please enter valid email id");
            return;
        }
        if (password.isEmpty()) {
            loginView.setPasswordError("Please enter valid password");
        }
        else {
            loginView.isValid();
        }
    }

    void saveRegistartionDetails(RegistartionData mRegistartionData) {
        RegistartionRepository.getInstance().saveRegistrationData(mRegistartionData);
    }

    void callSignInApi(SignInRequest signInRequest) {
        loginApi.login(signInRequest,this);
    }

    void onSuccess(SignInResponse response)
    {
        // The configuration is saved before the view sees success, so it is already stored when
        // the profile fetch follows.
        saveStudyConfiguration(response);
        loginView.onSuccess(response);
    }

    public void onFail(SignInResponse response)
    {
        loginView.onFailure(response);
    }

    public void onError(SignInResponse response)
    {
        loginView.onError(response);
    }

    /**
     * Reached from LoginApi on a 412 response and from LoginActivity when a fetched profile has a
     * status other than complete.
     */
    public void onPartialRegistration (SignInResponse response) {
            loginView.onPartialRegistration(response);
    }

    private void saveStudyConfiguration(SignInResponse response){
        SharedPrefSingleton.getInstance().saveStudyConfig(response.getStudyConfiguration());
    }
}
