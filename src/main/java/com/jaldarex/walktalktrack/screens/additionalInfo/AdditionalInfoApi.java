/*
 * Wraps the additional-info upload in an RxJava Single from IApiRepo, with the client built for
 * the stored access token, or an empty string if none is stored.
 */
package com.jaldarex.walktalktrack.screens.additionalInfo;

import com.jaldarex.walktalktrack.api.ApiClient;
import com.jaldarex.walktalktrack.api.IApiRepo;
import com.jaldarex.walktalktrack.pojo.additionalInfo.AdditionalInfoRequest;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;

import io.reactivex.Single;

import okhttp3.ResponseBody;

public class AdditionalInfoApi {

    public Single<ResponseBody> sendAdditionalInfo(AdditionalInfoRequest additionalInfoRequest ) {
        // Nothing is sent here; the request runs when the caller subscribes to the returned
        // Single.
        return ApiClient.getClient(SharedPrefSingleton.getInstance().getString(SharedPrefSingleton.ACCESS_TOKEN, ""))
                .create(IApiRepo.class).sendAdditionalInfo(additionalInfoRequest);
    }
}
