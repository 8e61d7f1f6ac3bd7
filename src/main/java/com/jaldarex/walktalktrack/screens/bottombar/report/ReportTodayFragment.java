/*
 * Shows the report for the current day. When the view is created it writes today's date into the
 * header and requests the report through ReportPresenter; pulling to refresh repeats both steps.
 * Results come back through the ReportView callbacks, which bind the header and list or show the
 * no-data view, and each of them hides the loader shown before the request.
 */
package com.jaldarex.walktalktrack.screens.bottombar.report;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldarex.researchaware.helper.SdkUtils;
import com.jaldarex.researchaware.model.report.ReportResponse;
import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.network.ConnectivityReceiver;
import com.jaldarex.walktalktrack.utilities.Utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ReportTodayFragment extends BaseReportFragment implements ReportView {
    private ReportPresenter mReportPresenter;

    public static ReportTodayFragment newInstance() {
        return new ReportTodayFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_today, container, false);
        mReportPresenter = new ReportPresenter(this, new ReportApi());
        initView(view);
        // Loads as soon as the view is built, without waiting for the page to become visible.
        setTodaysDateReport();
        swipeRefreshLayout.setOnRefreshListener(() -> {
            setTodaysDateReport();
        });
        return view;
    }

    public void setTodaysDateReport() {
        if (ConnectivityReceiver.isConnected()) {
            // The pattern gives the full month name followed by the day as two digits, in the
            // default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd");
            Calendar calendar = Calendar.getInstance();
            String currentDateTimeString = sdf.format(calendar.getTime());
            mTvDate.setText(currentDateTimeString);
            showLoader(getString(R.string.please_wait));
            // The same value is passed as both range bounds.
            mReportPresenter.getReportApi(SdkUtils.getTodaysDates(), SdkUtils.getTodaysDates());
        } else {
            Utility.showSnackBar(getActivity().findViewById(android.R.id.content), getString(R.string.check_internet_connection), Snackbar.LENGTH_LONG);
            // Offline, no request is made; the snackbar appears and the refresh spinner is
            // stopped.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onReportSuccess(ReportResponse response) {
        // A null response and an empty report list both fall through to the no-data view.
        if (response != null && response.getReports().size() > 0) {
            bindHeader(response);
            bindAdapter(response);
        } else {
            tvNoData.setVisibility(View.VISIBLE);
            mListParent.setVisibility(View.GONE);
        }
        hideLoader();
    }

    @Override
    public void onReportFailure() {
        tvNoData.setVisibility(View.VISIBLE);
        mListParent.setVisibility(View.GONE);
        hideLoader();
    }

    @Override
    public void onReportError() {
        tvNoData.setVisibility(View.VISIBLE);
        mListParent.setVisibility(View.GONE);
        hideLoader();
    }
}
