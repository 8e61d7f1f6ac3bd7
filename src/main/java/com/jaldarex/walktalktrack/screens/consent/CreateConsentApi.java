/*
 * Sends a consent creation request with the stored access token and turns each outcome into a
 * ConsentResponse passed to the presenter's postResult. Status 200 or 201 passes the parsed body.
 * Other statuses parse the error body as a ConsentResponse. Parse failures and network failures
 * pass a new ConsentResponse whose only set field is an error message.
 */
package com.jaldarex.walktalktrack.screens.consent;

import android.util.Log;

import com.jaldarex.walktalktrack.api.ApiClient;
import com.jaldarex.walktalktrack.api.IApiRepo;
import com.jaldarex.walktalktrack.pojo.consent.ConsentCreateRequest;
import com.jaldarex.walktalktrack.pojo.consent.ConsentResponse;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;
import com.google.gson.Gson;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateConsentApi {
    private ConsentPresenter mPresenter;

    public void createConsent(ConsentCreateRequest request, ConsentPresenter consentPresenter) {
        String token = SharedPrefSingleton.getInstance().getString(SharedPrefSingleton.ACCESS_TOKEN,"");
        // The presenter is kept in a field so the asynchronous callback can reach it; a later call
        // to createConsent replaces it.
        this.mPresenter = consentPresenter;
        ApiClient.getClient(token).create(IApiRepo.class).createConsent(request).enqueue(new Callback<ConsentResponse>() {
            @Override
            public void onResponse(Call<ConsentResponse> call, Response<ConsentResponse> response) {
                if (response != null && response.code() == 200 || response.code() == 201) {
                    Log.e("Response:", "" + String.valueOf(response.body()));
                    mPresenter.postResult(response.body());
                } else {
                    try {
                        Gson gson = new Gson();
                        String error = response.errorBody().string();
                        // requireNonNull makes an empty error body, which Gson parses to null,
                        // throw so that the catch below supplies a message instead.
                        ConsentResponse errorResponse = Objects.requireNonNull(gson.fromJson(error, ConsentResponse.class));
                        mPresenter.postResult(errorResponse);
                    } catch (Exception e) {
                        // Reading or parsing the error body failed, or it was empty. A generic
                        // message is sent so the screen still gets a result.
                        ConsentResponse errorResponse = new ConsentResponse();
                        errorResponse.setErrorMessage("Please try again.");
                        mPresenter.postResult(errorResponse);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ConsentResponse> call, Throwable error) {
                Log.e("", "" + error.toString());
                // Network and conversion failures arrive here instead of onResponse; the error
                // message is the only field set on this response.
                ConsentResponse consentResponse = new ConsentResponse();
                consentResponse.setErrorMessage("Registration failed. Please try again.");
                mPresenter.postResult(consentResponse);
            }
        });
    }
}
