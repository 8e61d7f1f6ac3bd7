/*
 * Sends the sign-in request asynchronously with Retrofit and turns the result into one presenter
 * callback. 200 or 201 passes the body to onSuccess. 412 passes the parsed error body to
 * onPartialRegistration, and any other code passes it to onFail. A body that cannot be read or
 * parsed becomes a generic message for onFail, and a transport failure goes to onError.
 */
package com.jaldarex.walktalktrack.screens.login;

import android.util.Log;

import com.jaldarex.walktalktrack.api.ApiClient;
import com.jaldarex.walktalktrack.api.IApiRepo;
import com.jaldarex.walktalktrack.pojo.login.SignInRequest;
import com.jaldarex.walktalktrack.pojo.login.SignInResponse;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginApi {

    public void login(SignInRequest signInRequest, final LoginPresenter loginPresenter){

        // The client is built with an empty token because the user has no access token before
        // signing in.
        ApiClient.getClient("").create(IApiRepo.class).signIn(signInRequest).enqueue(new Callback<SignInResponse>() {
            @Override
            public void onResponse(Call<SignInResponse> call, Response<SignInResponse> response) {

                if( response != null && response.code() == 200 || response.code() == 201){
                    Log.e("Response:", ""+response.code());

                    loginPresenter.onSuccess(response.body());

                }else{

                    try {
                        // The error JSON is parsed into the same SignInResponse type, so the error
                        // message and registration status come from the server.
                        String errorJson = response.errorBody().string();
                        SignInResponse errorResponse = new Gson().fromJson(errorJson, SignInResponse.class);
                        // 412 (partial registration) goes to the screen that resumes registration
                        if(response.code() != 412)
                        loginPresenter.onFail(errorResponse);
                        else
                        loginPresenter.onPartialRegistration(errorResponse);
                    } catch (Exception e) {
                        // Any exception while reading or parsing, such as a null error body or
                        // malformed JSON, ends here with a fixed retry message.
                        SignInResponse errorResponse = new SignInResponse();
                        errorResponse.setErrorMessage("Please try again.");
                        loginPresenter.onFail(errorResponse);
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onFailure(Call<SignInResponse> call, Throwable t) {

                // Network and conversion failures only log the throwable; the view receives a
                // fixed message.
                Log.e("","" + t.toString());
                SignInResponse errorResponse = new SignInResponse();
                errorResponse.setErrorMessage("Login failed. Please try again.");
                loginPresenter.onError(errorResponse);
            }
        });

    }
}
