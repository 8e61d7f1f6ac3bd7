/*
 * Shows the report for the last week. It loads the first time the fragment becomes visible to the
 * user, and again on each pull to refresh. The two range strings come from
 * SdkUtils.getLastWeekDates. They are parsed only to build a medium-format start and end label for
 * the header, then sent unchanged to ReportPresenter. Results return through the ReportView
 * callbacks, which bind the data or show the no-data view and hide the loader.
 */
package com.jaldarex.walktalktrack.screens.bottombar.report;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldarex.researchaware.helper.SdkUtils;
import com.jaldarex.researchaware.model.report.ReportResponse;
import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.network.ConnectivityReceiver;
import com.jaldarex.walktalktrack.utilities.Utility;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ReportWeeklyFragment extends BaseReportFragment implements ReportView {
    private String TAG = ReportWeeklyFragment.class.getName();
    private ReportPresenter mReportPresenter;
    private boolean mHasLoadedOnce = false;

    public static ReportWeeklyFragment newInstance() {
        return new ReportWeeklyFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_weekly, container, false);
        mReportPresenter = new ReportPresenter(this, new ReportApi());
        initView(view);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            setWeeklyDateReport();
        });
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible() stays false until the view is attached and shown. A hint that arrives
        // earlier loads nothing and leaves mHasLoadedOnce false, so a later hint can still load.
        // After the first load, only a swipe refresh fetches again.
        if (isVisible() && isVisibleToUser && !mHasLoadedOnce) {
            setWeeklyDateReport();
            mHasLoadedOnce = true;
        }
    }

    private void setWeeklyDateReport() {
        if (ConnectivityReceiver.isConnected()) {
            String historicalTimeDates[] = SdkUtils.getLastWeekDates();
            try {
                // Both strings must match this pattern; otherwise the ParseException lands in the
                // catch below.
                Date startDate = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss").parse(historicalTimeDates[0]);
                String startText = DateFormat.getDateInstance(DateFormat.MEDIUM).format(startDate);
                Date endDate = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss").parse(historicalTimeDates[1]);
                String endText = DateFormat.getDateInstance(DateFormat.MEDIUM).format(endDate);
                mTvDate.setText(startText + " - " + endText);
            }catch (Exception e){
                Log.e(TAG,e.getMessage());
            }
            showLoader(getString(R.string.please_wait));
            // The strings are sent as SdkUtils returned them, whether or not they parsed; the
            // array must hold at least two entries.
            mReportPresenter.getReportApi(historicalTimeDates[0], historicalTimeDates[1]);
        } else {
            Utility.showSnackBar(getActivity().findViewById(android.R.id.content), getString(R.string.check_internet_connection), Snackbar.LENGTH_LONG);
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onReportSuccess(ReportResponse response) {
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
