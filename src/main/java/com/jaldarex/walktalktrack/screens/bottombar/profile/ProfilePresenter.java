/*
 * Links the profile screen to its network calls. Sign-out, withdraw and profile fetch are handed
 * to their API objects with this presenter as the callback target, and the package-private result
 * methods forward each outcome to ProfileView. Certificate download runs here with RxJava: it
 * fetches a key location, then fetches the key from that location, and only a successful second
 * step reaches the view.
 */
package com.jaldarex.walktalktrack.screens.bottombar.profile;

import android.util.Log;

import com.jaldarex.walktalktrack.api.PhPublicKey;
import com.jaldarex.walktalktrack.pojo.userProfile.ProfileResponse;
import com.jaldarex.walktalktrack.service.PublicKeyApi;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ProfilePresenter {


    private ProfileView profileView;
    private SignOutApi signOutApi;
    private WithdrawApi withdrawApi;
    private GetProfileApi getProfileApi;

    /**
     * Every dependency is injected, so the fragment supplies the concrete API objects and acts as
     * the view.
     */
    public ProfilePresenter(ProfileView profileView, SignOutApi signOutApi, WithdrawApi withdrawApi, GetProfileApi getProfileApi) {
        this.profileView = profileView;
        this.signOutApi = signOutApi;
        this.withdrawApi = withdrawApi;
        this.getProfileApi = getProfileApi;
    }

    /**
     * emailSha identifies the account; the API calls success, failure or error on this presenter.
     */
    void callSignOutApi(String emailSha) {
        signOutApi.signOut(emailSha, this);
    }

    void callWithDrawApi(String emailSha) {
        withdrawApi.withdraw(emailSha, this);
    }

    /**
     * Network work runs on the io scheduler and results are observed on the Android main thread,
     * so the view callback can touch widgets. An error in either step, or a null location, ends
     * the chain without any view callback.
     */
    public void downloadCertificate() {

        PublicKeyApi publicKeyApi = new PublicKeyApi();
        publicKeyApi.getPresendUrl().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<PhPublicKey>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(PhPublicKey keyLocation) {

                        if (keyLocation != null) {
                            Log.e("Response:", keyLocation + "");
                            // The second request uses the URL from the first response, and the
                            // returned key string is not passed on to the view here.
                            publicKeyApi.getPublicKey(keyLocation.getUrl())
                                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<String>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onSuccess(String response) {
                                    profileView.onCertificateDownloadSuccess();

                                }

                                @Override
                                public void onError(Throwable e) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });

    }

    /**
     * Sign-out and withdraw share failure and error, which always report through the sign-out
     * callbacks.
     */
    void success() {
        // Reached only from sign-out; a successful withdraw uses withDrawSuccess instead.
        profileView.signOutSuccess();
    }

    void withDrawSuccess() {
        profileView.withDrawSuccess();
    }

    void failure(String errorData) {
        profileView.signOutFailure(errorData);
    }

    void error(String errorData) {
        profileView.signOutError(errorData);
    }

    public void getUserProfileApi() {
        // Passes this presenter so the API can report back through the three getProfile methods
        // below.
        getProfileApi.getProfile(ProfilePresenter.this);
    }

    void getProfileSuccess(ProfileResponse response) {
        profileView.getProfileSuccess(response);
    }

    void getProfileFailure(String errorData) {
        profileView.getProfileFailure(errorData);
    }

    void getProfileError(String errorData) {
        profileView.getProfileError(errorData);
    }
}
