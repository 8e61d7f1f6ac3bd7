/*
 * Gson data holder with setters only. StepSensorService.onDestroy fills one from its running step
 * and distance totals and appends it to the list it hands to its callback. Apart from toString,
 * nothing here reads the values back.
 */
package com.jaldarex.pedometer.pojo.pedometer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One pedometer sample of pedometer.json: the step total and distance in metres reached at the
 * end of an interval, the interval's UTC start and end, and the floors climbed (always 0 here).
 */
public class Item {

    /**
     * Stored as a double but filled from the service's float total, which is steps times step
     * length: 100 steps at the default 0.7 m give about 70.
     */
    @SerializedName("distance")
    @Expose
    private double distance;

    @SerializedName("numberOfSteps")
    @Expose
    private int numberOfSteps;

    @SerializedName("startDate")
    @Expose
    private String startDate;

    /**
     * StepSensorService passes element 0 of PedoUtils.getStartEndDates() here and element 1 to
     * setStartDate.
     */
    @SerializedName("endDate")
    @Expose
    private String endDate;

    @SerializedName("floorsAscended")
    @Expose
    private int floorsAscended;

    @SerializedName("floorsDescended")
    @Expose
    private int floorsDescended;

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setNumberOfSteps(int numberOfSteps) {
        this.numberOfSteps = numberOfSteps;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setFloorsAscended(int floorsAscended) {
        this.floorsAscended = floorsAscended;
    }

    public void setFloorsDescended(int floorsDescended) {
        this.floorsDescended = floorsDescended;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes, so an unset date prints as 'null'.
        return "Item{distance=" + distance
                + ", numberOfSteps=" + numberOfSteps
                + ", startDate='" + startDate + '\''
                + ", endDate='" + endDate + '\''
                + ", floorsAscended=" + floorsAscended
                + ", floorsDescended=" + floorsDescended + '}';
    }
}
