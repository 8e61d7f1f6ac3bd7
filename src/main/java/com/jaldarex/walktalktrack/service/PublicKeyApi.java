package com.jaldarex.walktalktrack.service;

import com.jaldarex.walktalktrack.api.ApiClient;
import com.jaldarex.walktalktrack.api.IApiRepo;
import com.jaldarex.walktalktrack.api.PhPublicKey;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;

import io.reactivex.Single;

/**
 * Fetches the study's RSA public key in two steps: the key's URL, then the PEM text at that URL.
 * The key is saved to the preferences here, because the callers drop the value they receive.
 */
public class PublicKeyApi {

    /**
     * GET /study/certificate.json. Nothing is sent until the Single is subscribed.
     */
    public Single<PhPublicKey> getPresendUrl() {
        return ApiClient.getClient(SharedPrefSingleton.getInstance().getString("ACCESS_TOKEN", ""))
                .create(IApiRepo.class).getPublicKey();
    }

    /**
     * GET on the full key URL. On success the PEM and its URL are saved before the value reaches
     * the subscriber, so RSAEncryption can use the key from then on.
     */
    public Single<String> getPublicKey(final String url) {
        return ApiClient.getAwsDocumentClient().create(IApiRepo.class).getAwsPublicKey(url)
                .doOnSuccess(pem -> {
                    SharedPrefSingleton.getInstance().savePublicKey(pem);
                    SharedPrefSingleton.getInstance().savePublicKeyUrl(url);
                });
    }
}
