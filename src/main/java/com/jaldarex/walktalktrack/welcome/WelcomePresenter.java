/*
 * Presenter for the welcome screen that holds the screen as a WelcomePresenterContract and runs
 * two network flows with RxJava. Both subscribe on the IO scheduler and deliver results on the
 * Android main thread, so the screen can update views directly. joinStudy only calls back into the
 * screen, which then triggers inviteToggleIsOnOff; that reports through navigateInviteToggleSwitch
 * or showError. downloadCertificate chains two requests, first fetching an object carrying a URL
 * and then requesting the key from that URL.
 */
package com.jaldarex.walktalktrack.welcome;

import android.content.Context;
import android.util.Log;

import com.jaldarex.walktalktrack.api.PhPublicKey;
import com.jaldarex.walktalktrack.pojo.invite.InviteToggleResponse;
import com.jaldarex.walktalktrack.screens.invite.InviteApi;
import com.jaldarex.walktalktrack.service.PublicKeyApi;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter for Welcome Screen.
 *
 */

public class WelcomePresenter {

    private final Context context;
    private final InviteApi inviteApi;
    /**
     * Reference variable for the contract.
     */
    private final WelcomePresenterContract mListener;

    /**
     * In WelcomeActivity the same activity is passed as both listener and context.
     */
    public WelcomePresenter(WelcomePresenterContract listener, Context context, InviteApi inviteApi) {
        mListener = listener;
        this.context = context;
        this.inviteApi = inviteApi;
    }

    /**
     * Goes through the contract so the screen decides about connectivity and the loader before any
     * request.
     */
    public void joinStudy() {
        mListener.showJoinStudyOrInviteScreen();
    }

    public void inviteToggleIsOnOff() {
        // Work runs on the IO scheduler and results are observed on the main thread, so contract
        // callbacks touch views safely from the UI thread.
        inviteApi.validateInviteCodeOnOff().subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<InviteToggleResponse>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onSuccess(InviteToggleResponse inviteToggleResponse) {
                        // A null response is handled like a failure; otherwise the response's
                        // message flag chooses the next screen.
                        if (inviteToggleResponse != null) {
                            mListener.navigateInviteToggleSwitch(inviteToggleResponse.getMessage());
                        } else {
                            mListener.showError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error is reported through showError, which only hides the loader.
                        mListener.showError();
                    }
                });
    }

    public void downloadCertificate() {
        PublicKeyApi publicKeyApi = new PublicKeyApi();
        // The first request yields the object whose URL feeds the second request.
        publicKeyApi.getPresendUrl().subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<PhPublicKey>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onSuccess(PhPublicKey phPublicKey) {
                        // The key request is made only when a URL object came back; a null result
                        // ends the flow silently.
                        if (phPublicKey != null) {
                            Log.e("Response:", "" + phPublicKey);
                            publicKeyApi.getPublicKey(phPublicKey.getUrl()).subscribeOn(Schedulers.io()).
                                    observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new SingleObserver<String>() {
                                        @Override
                                        public void onSubscribe(Disposable disposable) {

                                        }

                                        @Override
                                        public void onSuccess(String s) {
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
     * Contract interface to communicate with the Welcome screen.
     */
    public interface WelcomePresenterContract {

        /**
         * Called by joinStudy; the screen checks connectivity and then calls inviteToggleIsOnOff.
         */
        void showJoinStudyOrInviteScreen();


        /**
         * Receives the invite setting on the main thread; true selects the invite-code path.
         */
        void navigateInviteToggleSwitch(boolean onOff);

        /**
         * Called when the invite-setting request fails or returns null.
         */
        void showError();


    }
}
