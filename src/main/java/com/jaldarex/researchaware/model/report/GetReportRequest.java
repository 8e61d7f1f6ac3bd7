package com.jaldarex.researchaware.model.report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Query for the reports of one user between two UTC date-times; its values are sent as the
 * query parameters username, from_date and to_date.
 */
public class GetReportRequest {

    @SerializedName("username")
    @Expose
    private String username;

    @SerializedName("from_date")
    @Expose
    private String from_date;

    @SerializedName("to_date")
    @Expose
    private String to_date;

    public GetReportRequest(String username, String from_date, String to_date) {
        this.username = username;
        this.from_date = from_date;
        this.to_date = to_date;
    }

    public String getUsername() {
        return username;
    }

    public String getFrom_date() {
        return from_date;
    }

    public String getTo_date() {
        return to_date;
    }
}
