/*
 * Declares a Retrofit GET to the relative path weather, sending each map entry as a query
 * parameter.
 */
package com.jaldarex.researchaware.api;

import com.jaldarex.researchaware.model.fit.weather.WeatherResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface IApiRepo {

    @GET("weather")
    Call<WeatherResponse> getWeather(@QueryMap Map<String,Object> map);
}
