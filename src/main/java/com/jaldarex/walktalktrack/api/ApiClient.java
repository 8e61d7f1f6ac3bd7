package com.jaldarex.walktalktrack.api;

import android.content.Context;

import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.application.PhAwareApplication;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit clients for the study server. Every client resolves against
 * ApiServiceSettings.getBaseApi(), converts plain text (scalars) before JSON (Gson), and can return
 * Call, Single or Observable. All clients share one OkHttp connection pool and dispatcher.
 */
public class ApiClient {

    private static OkHttpClient sHttpClient;

    /**
     * Client for the study server's own calls: JSON content type and accept, the study token and
     * the given access token ("" before sign-in) as headers of every request.
     */
    public static Retrofit getClient(String accessToken) {
        Context context = PhAwareApplication.getMyAppContext();
        Map<String, String> headers = new HashMap<>();
        headers.put(context.getString(R.string.content_type), "application/json");
        headers.put(context.getString(R.string.accept), "application/json");
        headers.put(context.getString(R.string.token), ApiServiceSettings.getStudyToken());
        headers.put(context.getString(R.string.authorization), accessToken);
        return getClient(headers);
    }

    /**
     * Client that sends exactly the given headers with every request. A header whose value is null
     * is left out, as OkHttp refuses null header values.
     */
    public static Retrofit getClient(final Map<String, String> headers) {
        OkHttpClient client = getHttpClient().newBuilder()
                .addInterceptor(chain -> {
                    Request.Builder builder = chain.request().newBuilder();
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        if (header.getValue() != null) {
                            builder.header(header.getKey(), header.getValue());
                        }
                    }
                    return chain.proceed(builder.build());
                })
                .build();
        return build(client);
    }

    /**
     * Client for full URLs handed out by the server (documents, the public key, presigned files).
     * It adds no header, since such URLs carry their own authorisation.
     */
    public static Retrofit getAwsDocumentClient() {
        return build(getHttpClient());
    }

    private static Retrofit build(OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(ApiServiceSettings.getBaseApi())
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    private static synchronized OkHttpClient getHttpClient() {
        if (sHttpClient == null) {
            sHttpClient = new OkHttpClient();
        }
        return sHttpClient;
    }
}
