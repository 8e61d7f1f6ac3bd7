/*
 * Connects a ReportView to ReportApi. getReportApi builds a GetReportRequest from the stored user
 * email and the given dates, and the API's callbacks come back here to be forwarded to the view.
 */
package com.jaldarex.walktalktrack.screens.bottombar.report;

import com.jaldarex.researchaware.model.report.GetReportRequest;
import com.jaldarex.researchaware.model.report.ReportResponse;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;

public class ReportPresenter {
    private ReportView mReportView;
    private ReportApi mReportApi;

    public ReportPresenter(ReportView reportView, ReportApi reportApi) {
        mReportView = reportView;
        mReportApi = reportApi;
    }

    public void getReportApi(String fromDate, String toDate) {
        // The email is read when the method is called, so each request uses the user stored at
        // that moment; it is the first constructor argument.
        String email = SharedPrefSingleton.getInstance().getUserEmail();
        GetReportRequest reportRequest = new GetReportRequest(email,
                fromDate, toDate);
        mReportApi.getReport(reportRequest, this);
    }

    public void onSuccessReports(final ReportResponse response) {
        // Passes the response through unchanged; the view decides between the list and the no-data
        // state.
        mReportView.onReportSuccess(response);
    }

    public void onFailureReports() {
        mReportView.onReportFailure();
    }

}
