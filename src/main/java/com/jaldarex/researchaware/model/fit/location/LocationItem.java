/*
 * Gson data holder filled through setters and added to LocationData. Only the coordinate has a
 * getter, so the other readings are written out to location.json and are not read back by this
 * class's callers.
 */
package com.jaldarex.researchaware.model.fit.location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One location fix of the walk test: position, altitude (m), accuracies (m), speed (m/s),
 * course (degrees) and a UTC time stamp.
 */
public class LocationItem {

    /**
     * Nested object, so the JSON carries a "coordinate" object with latitude and longitude. It
     * stays null until setCoordinate is called, and getCoordinate then returns null.
     */
    @SerializedName("coordinate")
    @Expose
    private Coordinate coordinate;

    @SerializedName("altitude")
    @Expose
    private double altitude;

    @SerializedName("horizontalAccuracy")
    @Expose
    private float horizontalAccuracy;

    @SerializedName("verticalAccuracy")
    @Expose
    private float verticalAccuracy;

    @SerializedName("speed")
    @Expose
    private float speed;

    @SerializedName("course")
    @Expose
    private double course;

    /**
     * Kept as a preformatted string; nothing here parses or checks its format.
     */
    @SerializedName("timestamp")
    @Expose
    private String timestamp;

    public Coordinate getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(Coordinate coordinate) {
        this.coordinate = coordinate;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setHorizontalAccuracy(float horizontalAccuracy) {
        this.horizontalAccuracy = horizontalAccuracy;
    }

    public void setVerticalAccuracy(float verticalAccuracy) {
        this.verticalAccuracy = verticalAccuracy;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setCourse(double course) {
        this.course = course;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
