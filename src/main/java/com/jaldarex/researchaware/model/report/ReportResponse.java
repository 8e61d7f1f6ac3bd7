package com.jaldarex.researchaware.model.report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of the study server's GET reports: the reports in the asked range and their totals
 * (distance in metres). The list is null when the key is absent.
 */
public class ReportResponse {

    @SerializedName("reports")
    @Expose
    private List<Report> reports;

    @SerializedName("total_distance")
    @Expose
    private double totalDistance;

    @SerializedName("total_steps")
    @Expose
    private long totalSteps;

    public List<Report> getReports() {
        return reports;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public long getTotalSteps() {
        return totalSteps;
    }
}
