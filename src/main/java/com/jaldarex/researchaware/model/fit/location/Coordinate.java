/*
 * Mutable latitude and longitude pair that Gson nests under "coordinate" in each LocationItem. The
 * getters let code read a fix's position back through LocationItem.getCoordinate.
 */
package com.jaldarex.researchaware.model.fit.location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Latitude and longitude of one location fix, in degrees.
 */
public class Coordinate {

    /**
     * Stored as given: no range check or rounding is applied.
     */
    @SerializedName("latitude")
    @Expose
    private double latitude;

    @SerializedName("longitude")
    @Expose
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
