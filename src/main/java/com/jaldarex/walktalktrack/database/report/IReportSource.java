/*
 * Contract for per-user report storage: save a list of reports under a user name, read them back,
 * delete one, or delete all.
 */
package com.jaldarex.walktalktrack.database.report;

import com.jaldarex.researchaware.model.report.PostReportRequest;

import java.util.List;

public interface IReportSource {
    public List<PostReportRequest> getReport(String userName);

    public long saveReport(List<PostReportRequest> postReportRequestList,String userName);

    void deleteReport(PostReportRequest postReportRequest);

    void deleteReportData();
}
