package com.jaldarex.researchaware.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients of the SDK.
 */
public class ApiClient {

    /**
     * A client for the given base URL (it must end with "/") that reads and writes bodies with
     * Gson.
     */
    public static Retrofit getClient(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
