package com.jaldarex.walktalktrack.api;

import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * Retrofit client for the study's news feed: reads the RSS 2.0 XML into pojo.feed with Simple XML.
 * The base URL is the study server's (ApiServiceSettings.getBaseApi()).
 */
public class RssApiClient {

    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(ApiServiceSettings.getBaseApi())
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .build();
    }
}
