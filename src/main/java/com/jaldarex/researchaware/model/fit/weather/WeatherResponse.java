package com.jaldarex.researchaware.model.fit.weather;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the OpenWeatherMap current-weather body (GET data/2.5/weather). It is only
 * re-serialised into weather.json, so the fields declared here are the fields that are kept.
 */
public class WeatherResponse {

    @SerializedName("coord")
    @Expose
    private Coord coord;

    @SerializedName("weather")
    @Expose
    private List<Weather> weather;

    @SerializedName("base")
    @Expose
    private String base;

    @SerializedName("main")
    @Expose
    private Main main;

    @SerializedName("visibility")
    @Expose
    private Integer visibility;

    @SerializedName("wind")
    @Expose
    private Wind wind;

    @SerializedName("clouds")
    @Expose
    private Clouds clouds;

    @SerializedName("dt")
    @Expose
    private Long dt;

    @SerializedName("sys")
    @Expose
    private Sys sys;

    @SerializedName("timezone")
    @Expose
    private Integer timezone;

    @SerializedName("id")
    @Expose
    private Long id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("cod")
    @Expose
    private Integer cod;

    /** Position the report is for, in degrees. */
    public static class Coord {
        @SerializedName("lon")
        @Expose
        private Double lon;

        @SerializedName("lat")
        @Expose
        private Double lat;
    }

    /** One weather condition (group, text and icon code). */
    public static class Weather {
        @SerializedName("id")
        @Expose
        private Integer id;

        @SerializedName("main")
        @Expose
        private String main;

        @SerializedName("description")
        @Expose
        private String description;

        @SerializedName("icon")
        @Expose
        private String icon;
    }

    /** Temperatures (Kelvin by default), pressure (hPa) and humidity (%). */
    public static class Main {
        @SerializedName("temp")
        @Expose
        private Double temp;

        @SerializedName("feels_like")
        @Expose
        private Double feelsLike;

        @SerializedName("temp_min")
        @Expose
        private Double tempMin;

        @SerializedName("temp_max")
        @Expose
        private Double tempMax;

        @SerializedName("pressure")
        @Expose
        private Double pressure;

        @SerializedName("humidity")
        @Expose
        private Double humidity;
    }

    /** Wind speed (m/s) and direction (degrees). */
    public static class Wind {
        @SerializedName("speed")
        @Expose
        private Double speed;

        @SerializedName("deg")
        @Expose
        private Double deg;
    }

    /** Cloud cover in percent. */
    public static class Clouds {
        @SerializedName("all")
        @Expose
        private Integer all;
    }

    /** Country code and sunrise/sunset as Unix seconds. */
    public static class Sys {
        @SerializedName("country")
        @Expose
        private String country;

        @SerializedName("sunrise")
        @Expose
        private Long sunrise;

        @SerializedName("sunset")
        @Expose
        private Long sunset;
    }
}
