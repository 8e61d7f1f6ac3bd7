/*
 * Callbacks that the report fragments implement to receive a fetched report, a failure or an
 * error.
 */
package com.jaldarex.walktalktrack.screens.bottombar.report;

import com.jaldarex.researchaware.model.report.ReportResponse;

public interface ReportView {
    void onReportSuccess(ReportResponse response);

    void onReportFailure();

    void onReportError();

}
