/*
 * Callbacks through which ProfilePresenter reports sign-out, withdraw, profile-fetch and
 * certificate-download results to the screen.
 */
package com.jaldarex.walktalktrack.screens.bottombar.profile;

import com.jaldarex.walktalktrack.pojo.userProfile.ProfileResponse;

public interface ProfileView {

    void signOutSuccess();

    void signOutFailure(String errorData);

    void signOutError(String errorData);

    void withDrawSuccess();

    void getProfileSuccess(ProfileResponse data);

    void getProfileFailure(String errorData);

    void getProfileError(String errorData);

    void onCertificateDownloadSuccess();
}
