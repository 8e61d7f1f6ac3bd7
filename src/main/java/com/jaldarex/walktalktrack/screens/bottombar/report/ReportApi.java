/*
 * Network calls for activity reports: getReport fetches the reports for a user and a date range
 * and hands the result to ReportPresenter. uploadSummary posts a report and removes it from the
 * local ReportRepository once the server accepts it. Both build the client from the stored access
 * token and handle the results asynchronously in Retrofit callbacks.
 */
package com.jaldarex.walktalktrack.screens.bottombar.report;

import android.util.Log;

import com.jaldarex.researchaware.model.report.GetReportRequest;
import com.jaldarex.researchaware.model.report.PostReportRequest;
import com.jaldarex.researchaware.model.report.ReportResponse;
import com.jaldarex.walktalktrack.api.ApiClient;
import com.jaldarex.walktalktrack.api.IApiRepo;
import com.jaldarex.walktalktrack.database.report.ReportRepository;
import com.jaldarex.walktalktrack.pojo.consent.ConsentResponse;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;
import com.google.gson.Gson;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportApi {

    public void getReport(GetReportRequest reportRequest, final ReportPresenter reportPresenter) {
        IApiRepo apiService = ApiClient.getClient(SharedPrefSingleton.getInstance().getString("ACCESS_TOKEN", "")).create(IApiRepo.class);
        // The request fields become the from_date, to_date and username query parameters of the
        // call.
        HashMap<String, String> queryMap = new HashMap<>();
        queryMap.put("from_date", reportRequest.getFrom_date());
        queryMap.put("to_date", reportRequest.getTo_date());
        queryMap.put("username", reportRequest.getUsername());
        Call<ReportResponse> call = apiService.getReports(queryMap);
        call.enqueue(new Callback<ReportResponse>() {
            @Override
            public void onResponse(Call<ReportResponse> call, Response<ReportResponse> response) {
                // Status 200 or 201 counts as success, and the parsed body goes to the presenter.
                if (response != null && response.code() == 200 || response.code() == 201) {
                    Log.e("Response:", "" + response.body());
                    reportPresenter.onSuccessReports(response.body());
                } else {
                    // The presenter's failure call carries no details, so the view only switches
                    // to its no-data state.
                    reportPresenter.onFailureReports();
                    try {
                        ConsentResponse consentResponse = new Gson().fromJson(response.errorBody().string(), ConsentResponse.class);
                    } catch (Exception e) {
                        new ConsentResponse().setErrorMessage("Please try again.");
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ReportResponse> call, Throwable t) {
                Log.e("", "" + t.toString());
                new ConsentResponse().setErrorMessage("Registration failed. Please try again.");
                // A network failure ends in the same presenter failure call as an error status
                // code.
                reportPresenter.onFailureReports();
            }
        });


    }

    /**
     * Nothing is returned or reported to a caller; the outcome only affects the local repository
     * and the log.
     */
    public void uploadSummary(final PostReportRequest postReportRequest) {
        IApiRepo apiService = ApiClient.getClient(SharedPrefSingleton.getInstance().getString("ACCESS_TOKEN", "")).create(IApiRepo.class);
        Call<Object> call = apiService.postReports(postReportRequest);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response != null && response.code() == 200 || response.code() == 201) {

                    // The local copy is deleted only after the server answers 200 or 201; for any
                    // other outcome it is not deleted here.
                    ReportRepository.getInstance().deleteReport(postReportRequest);

                    Log.e("Report Upload:", "" + response.body());

                } else {
                    try {
                        ConsentResponse consentResponse = new Gson().fromJson(response.errorBody().string(), ConsentResponse.class);
                    } catch (Exception e) {
                        new ConsentResponse().setErrorMessage("Please try again.");
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.e("", "" + t.toString());
                new ConsentResponse().setErrorMessage("Registration failed. Please try again.");
            }
        });
    }

}
