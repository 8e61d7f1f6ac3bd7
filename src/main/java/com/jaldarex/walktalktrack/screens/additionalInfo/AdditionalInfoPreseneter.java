/*
 * Sends an AdditionalInfoRequest through AdditionalInfoApi and reports the outcome to an
 * AdditionalInfoView. The request runs on the IO scheduler and its result is observed on the
 * Android main thread, so the view callbacks may touch the UI directly. A successful reply maps to
 * onSuccess and any error maps to onFailure.
 */
package com.jaldarex.walktalktrack.screens.additionalInfo;

import android.util.Log;

import com.jaldarex.walktalktrack.pojo.additionalInfo.AdditionalInfoRequest;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

public class AdditionalInfoPreseneter {

    private AdditionalInfoApi aditionalApi;
    private AdditionalInfoView additionalInfoView;

    public AdditionalInfoPreseneter(AdditionalInfoView additionalInfoView, AdditionalInfoApi aditionalApi) {
        this.additionalInfoView = additionalInfoView;
        this.aditionalApi = aditionalApi;
    }

    public void callAdditionalInfoService(AdditionalInfoRequest additionalInfoRequest ) {
        aditionalApi.sendAdditionalInfo(additionalInfoRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onSuccess(ResponseBody addInfoResponse) {

                        // Only a non-null body is reported as success.
                        if (addInfoResponse != null ) {
                          Log.e("Response:" , addInfoResponse+"");
                            addInforResult("Success");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        addInfoErrorResponse();
                    }
                });
    }

    /**
     * The result string is not used; the method only forwards to the view's onSuccess.
     */
    public void addInforResult(String result) {
        additionalInfoView.onSuccess();
    }

    /**
     * Reached for any request error, including non-2xx replies, which Retrofit's RxJava adapter
     * reports as errors.
     */
    public void addInfoErrorResponse() {
        additionalInfoView.onFailure();
    }

    public void setAddInfoFailureResponse(String message) {
        additionalInfoView.onError();
    }
}
