/*
 * Sends an assent creation request through Retrofit, using the stored access token, and reports
 * the outcome to the given AssentPresenter through postResult. Status 200 or 201 passes on the
 * parsed body. Any other status has its error body parsed into an AssentCreatedResponse, with a
 * generic retry message if that fails. A transport failure sends a registration-failed message
 * instead. Results arrive later on Retrofit's callback, after createAssent has already returned,
 * so the presenter must handle them asynchronously.
 */
package com.jaldarex.walktalktrack.screens.assent;

import android.util.Log;

import com.jaldarex.walktalktrack.api.ApiClient;
import com.jaldarex.walktalktrack.api.IApiRepo;
import com.jaldarex.walktalktrack.pojo.assent.AssentCreateRequest;
import com.jaldarex.walktalktrack.pojo.assent.AssentCreatedResponse;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;
import com.google.gson.Gson;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateAssentApi {
    private AssentPresenter mPresenter;


    public void createAssent(AssentCreateRequest assentPostRequest, final AssentPresenter presenter) {

        String token = SharedPrefSingleton.getInstance().getString(SharedPrefSingleton.ACCESS_TOKEN, "");

        this.mPresenter = presenter;
        Call<AssentCreatedResponse> call = ApiClient.getClient(token).create(IApiRepo.class).createAssent(assentPostRequest);

        call.enqueue(new Callback<AssentCreatedResponse>() {
            @Override
            public void onResponse(Call<AssentCreatedResponse> call, Response<AssentCreatedResponse> response) {

                // Only 200 and 201 count as success. If body() is null here, postResult drops it,
                // and the screen gets no callback.
                if ((response != null && response.code() == 200) || response.code() == 201) {
                    Log.e("Response:", "" + response.body());
                    presenter.postResult(response.body());
                } else {
                    try {
                        Gson gson = new Gson();

                        // The error body is parsed as the success type so the server's error
                        // fields reach the presenter. If reading or parsing throws, or the body is
                        // empty, a generic retry message is sent instead.
                        AssentCreatedResponse error = Objects.requireNonNull(gson.fromJson(response.errorBody().string(), AssentCreatedResponse.class));
                        presenter.postResult(error);
                    } catch (Exception e) {
                        AssentCreatedResponse assentCreatedResponse = new AssentCreatedResponse();
                        assentCreatedResponse.setErrorMessage("Please try again.");
                        presenter.postResult(assentCreatedResponse);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<AssentCreatedResponse> call, Throwable t) {
                Log.e("", "" + t.toString());
                // Any transport or conversion error thrown by the call ends here and still reaches
                // the presenter, as a response carrying a fixed error message.
                AssentCreatedResponse assentCreatedResponse = new AssentCreatedResponse();
                assentCreatedResponse.setErrorMessage("Registration failed. Please try again.");
                presenter.postResult(assentCreatedResponse);
            }
        });
    }
}
