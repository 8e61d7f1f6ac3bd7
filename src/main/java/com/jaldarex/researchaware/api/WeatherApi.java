/*
 * Requests current weather for a latitude and longitude from OpenWeatherMap and saves the reply. A
 * Retrofit client built for the service's base URL turns IApiRepo into a callable. The coordinates
 * and appid go in as query parameters. A successful reply is turned back into JSON with Gson and
 * stored through SdkSharedPrefSingleton.
 */
package com.jaldarex.researchaware.api;

import android.util.Log;

import com.jaldarex.researchaware.model.fit.weather.WeatherResponse;
import com.jaldarex.researchaware.utilities.SdkSharedPrefSingleton;
import com.google.gson.Gson;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class WeatherApi {
    public void fetchWeather(double currentLatitude, double currentLongitude) {
        // The base URL ends in a slash, so IApiRepo's relative path weather resolves beneath
        // data/2.5/.
        Retrofit retrofit = ApiClient.getClient("https://api.openweathermap.org/data/2.5/");
        IApiRepo apiRepo = retrofit.create(IApiRepo.class);
        HashMap<String, Object> map = new HashMap<>();
        map.put("lat",String.valueOf(currentLatitude));
        map.put("lon", String.valueOf(currentLongitude));
        map.put("appid", "YOUR_OPENWEATHERMAP_APP_ID");
        // Asynchronous: fetchWeather returns before any response arrives.
        apiRepo.getWeather(map).enqueue(new Callback<WeatherResponse>() {
            @Override
            public void onResponse(Call<WeatherResponse> call, Response<WeatherResponse> response) {
                // Only status 200 is saved; any other code, even another 2xx, is dropped and the
                // stored data is left as it was.
                if (response != null && response.code() == 200) {
                    Log.e("Response:", "" + String.valueOf(response.body()));
                    Gson gson = new Gson();
                    // The parsed body is encoded back to JSON so that it can be stored as one
                    // string.
                    String json = gson.toJson(response.body(), WeatherResponse.class);
                    SdkSharedPrefSingleton.getInstance().saveWeatherData(json);
                }
            }

            @Override
            public void onFailure(Call<WeatherResponse> call, Throwable t) {
                // Failures are only logged; nothing is saved or retried.
                Log.e("", "" + t.toString());
            }
        });
    }
}
