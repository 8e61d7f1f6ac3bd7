/*
 * Sends a registration request with an empty access token and turns each HTTP outcome into a
 * RegisterResponse for the presenter. Codes 200 and 201 pass the parsed body on. Code 409 is read
 * as a partial registration from its error body. Any other code, or an unreadable error body,
 * becomes a response with an error message. Those responses have no access token, so the presenter
 * shows them as failures.
 */
package com.jaldarex.walktalktrack.screens.registration;

import android.util.Log;

import com.jaldarex.walktalktrack.api.ApiClient;
import com.jaldarex.walktalktrack.api.IApiRepo;
import com.jaldarex.walktalktrack.pojo.register.RegisterRequest;
import com.jaldarex.walktalktrack.pojo.register.RegisterResponse;
import com.google.gson.Gson;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterApi {

    public void register(final RegisterRequest registerRequest, final RegisterPresenter registerPresenter) {

        // Built with an empty token, because registration needs no stored access token.
        IApiRepo service = ApiClient.getClient("").create(IApiRepo.class);
        Call<RegisterResponse> call = service.getRegister(registerRequest);
        call.enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                // Both 200 and 201 count as success; the body is passed on as is, even when it is
                // null.
                if (response.code() == 200 || response.code() == 201) {
                    Log.e("Response:", "" + response.body());
                    registerPresenter.registerResult(response.body());

                } else if (response.code() == 409) {
                    Gson gson = new Gson();
                    try {
                        // Gson returns null for an empty body, and requireNonNull turns that into
                        // an exception. So a missing or empty error body also falls back to
                        // "Please try again."
                        RegisterResponse errorRegisterResponse = Objects.requireNonNull(gson.fromJson(response.errorBody().string(), RegisterResponse.class));
                        registerPresenter.OnPartialRegistered(errorRegisterResponse);
                    } catch (Exception e) {
                        RegisterResponse errorRegisterResponse = new RegisterResponse();
                        errorRegisterResponse.setErrorMessage("Please try again.");
                        e.printStackTrace();
                        registerPresenter.registerResult(errorRegisterResponse);
                    }
                } else {
                    try {
                        Gson gson = new Gson();
                        // Other error bodies go through registerResult, which shows them as
                        // failures unless they carry an access token.
                        RegisterResponse errorRegisterResponse = Objects.requireNonNull(gson.fromJson(response.errorBody().string(), RegisterResponse.class));
                        registerPresenter.registerResult(errorRegisterResponse);
                    } catch (Exception e) {
                        RegisterResponse errorRegisterResponse = new RegisterResponse();
                        errorRegisterResponse.setErrorMessage("Please try again.");
                        e.printStackTrace();
                        registerPresenter.registerResult(errorRegisterResponse);
                    }
                }
            }

            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                Log.e("", "" + t.toString());
                // Network or conversion failures reach the screen as a failure with a fixed
                // message.
                RegisterResponse registerResponse = new RegisterResponse();
                registerResponse.setErrorMessage("Registration failed. Please try again.");
                registerPresenter.registerResult(registerResponse);
            }
        });
    }
}
