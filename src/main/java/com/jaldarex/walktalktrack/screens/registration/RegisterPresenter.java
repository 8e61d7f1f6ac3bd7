/*
 * Sits between the registration screen and its APIs and repositories. The view drives it in order:
 * validation first, then an optional certificate download, then registerService. RegisterApi calls
 * back into registerResult or OnPartialRegistered. Those save the study configuration and pick the
 * view callback. Each view call is made on the view given at construction.
 */
package com.jaldarex.walktalktrack.screens.registration;

import android.util.Log;

import com.jaldarex.walktalktrack.api.PhPublicKey;
import com.jaldarex.walktalktrack.database.joinstudy.StudyRepository;
import com.jaldarex.walktalktrack.database.registration.RegistartionData;
import com.jaldarex.walktalktrack.database.registration.RegistartionRepository;
import com.jaldarex.walktalktrack.pojo.register.RegisterRequest;
import com.jaldarex.walktalktrack.pojo.register.RegisterResponse;
import com.jaldarex.walktalktrack.service.PublicKeyApi;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RegisterPresenter {
    private RegisterViewContract mRegisterView;
    private RegisterApi mRegisterApi;
    private PublicKeyApi publicKeyApi;

    public RegisterPresenter(RegisterViewContract registerView, RegisterApi registerApi, PublicKeyApi publicKeyApi) {

        mRegisterView = registerView;
        mRegisterApi = registerApi;
        this.publicKeyApi=publicKeyApi;
    }

    public void getStudyDetail() {

        // Study data is loaded from the repository and handed back in the same call.
        mRegisterView.onStudyDataLoaded(StudyRepository.getInstance().getStudyData());
    }

    public void saveRegistartionDetails(RegistartionData registartionData) {
        // Stored registration data is cleared before the new record is saved.
        RegistartionRepository.getInstance().deleteRegistrationData();
        RegistartionRepository.getInstance().saveRegistrationData(registartionData);
    }


    public void registerService(RegisterRequest registerRequest) {

        mRegisterApi.register(registerRequest, this);
    }

    /**
     * Two chained requests: one returns an object with a URL, and the second fetches the public
     * key from that URL. Both run on the IO scheduler, and their results are handled on the main
     * thread.
     */
    public void downloadCertificate() {
        publicKeyApi.getPresendUrl()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<PhPublicKey>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(PhPublicKey phPublicKey) {
                        if (phPublicKey != null) {

                            Log.e("Response:", "" + phPublicKey);
                            publicKeyApi.getPublicKey(phPublicKey.getUrl()).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new SingleObserver<String>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {

                                        }

                                        @Override
                                        public void onSuccess(String value) {
                                            // Either outcome of the key request calls the same
                                            // view method, so the activity goes on to register
                                            // after success or error.
                                            mRegisterView.onCertificateDownloadSuccess();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            mRegisterView.onCertificateDownloadSuccess();
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // As when the key itself fails, registration goes on and its answer is shown.
                        mRegisterView.onCertificateDownloadSuccess();
                    }
                });
    }

    /**
     * validate fields
     *
     * @param valueEmailId whether the entered email is valid
     */
    public void validation(boolean valueEmailId, String userName, String password) {
        // Checks run in order and stop at the first failure. With a bad email and an empty
        // password, only "email" is reported.
        if (!valueEmailId) {
            mRegisterView.setValidationErrors("email");
        } else if (userName.trim().isEmpty()) {
            mRegisterView.setValidationErrors("userName");
        } else if (password.trim().isEmpty()) {
            mRegisterView.setValidationErrors("password");

        } else {
            mRegisterView.registerWebRequest();
        }
    }

    /**
     * registerResult
     */
    public void registerResult(RegisterResponse registerResponse) {

        // Success needs an access token in the response. A response without one is a failure, and
        // a null response calls no view method at all.
        if (registerResponse != null && registerResponse.getAccessToken() != null) {
            saveStudyConfiguration(registerResponse);
            mRegisterView.onRegistrationSuccess(registerResponse);
        } else if (registerResponse != null) {
            mRegisterView.onRegistrationFailure(registerResponse);
        }
    }

    public void OnPartialRegistered(RegisterResponse errorRegisterResponse) {

        // A partial registration still saves the study configuration from the conflict response
        // before the view is told.
        saveStudyConfiguration(errorRegisterResponse);
        mRegisterView.partialRegistration(errorRegisterResponse);
    }

    private void saveStudyConfiguration(RegisterResponse registerResponse) {
        // Shared by success and partial registration; the response must be non-null here.
        SharedPrefSingleton.getInstance().saveStudyConfig(registerResponse.getStudyConfiguration());
    }
}
