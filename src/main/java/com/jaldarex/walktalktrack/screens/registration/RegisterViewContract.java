/*
 * Callbacks RegisterPresenter makes on the registration screen, covering field errors, starting
 * the request, the certificate download and each registration outcome.
 */
package com.jaldarex.walktalktrack.screens.registration;

import com.jaldarex.walktalktrack.database.joinstudy.StudyData;
import com.jaldarex.walktalktrack.pojo.register.RegisterResponse;

public interface RegisterViewContract {
    /**
     * Field names passed by the presenter are "email", "userName" and "password".
     */
    void setValidationErrors(String field);

    void registerWebRequest();

    void onRegistrationFailure(RegisterResponse errorRegisterResponse);

    void onRegistrationSuccess(RegisterResponse registerResponse);

    void partialRegistration(RegisterResponse errorRegisterResponse);

    void onStudyDataLoaded(StudyData studyData);

    /**
     * Called after the key request has finished, whether it succeeded or failed.
     */
    void onCertificateDownloadSuccess();
}
