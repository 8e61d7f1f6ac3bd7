/*
 * Monthly tab of the report screen: it loads the report for the range returned by
 * SdkUtils.getLastMonthsDates and shows that month in the header. Loading starts the first time
 * the tab becomes visible, or on swipe-to-refresh, and goes through ReportPresenter and ReportApi.
 * The request ends in one of the ReportView callbacks, each of which hides the loader and switches
 * between the list and the no-data message.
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

public class ReportMonthlyFragment extends BaseReportFragment implements ReportView {

    private String TAG = ReportMonthlyFragment.class.getName();
    private ReportPresenter mReportPresenter;
    /**
     * Set after the first load that visibility triggers, so returning to this tab does not fetch
     * again; only swipe-to-refresh does.
     */
    private boolean mHasLoadedOnce = false;

    public ReportMonthlyFragment() {
        // Required empty public constructor
    }

    public static ReportMonthlyFragment newInstance() {
        ReportMonthlyFragment fragment = new ReportMonthlyFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_report_monthly, container, false);
        // The presenter and the views must both exist before any load, because
        // setMonthlyDateReport uses the presenter and the view fields.
        mReportPresenter = new ReportPresenter(this, new ReportApi());
        initView(view);
        // A refresh checks connectivity again; when offline, only a snackbar is shown.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (ConnectivityReceiver.isConnected()) {
                setMonthlyDateReport();
            } else {
                Utility.showSnackBar(getView(), getString(R.string.check_internet_connection), Snackbar.LENGTH_LONG);
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // isVisible is true only once the fragment is added and its view exists, so a load
        // triggered here cannot run before initView has set the views.
        if (this.isVisible()) {
            if (isVisibleToUser && !mHasLoadedOnce) {
                setMonthlyDateReport();
                mHasLoadedOnce = true;
            }
        }
    }

    private void setMonthlyDateReport() {
        if (ConnectivityReceiver.isConnected()) {
            // dates[0] is the start of the range and dates[1] the end. dates[1] also supplies the header
            // text: it is parsed with the source pattern and shown as the full month name and
            // year.
            String[] dates = SdkUtils.getLastMonthsDates();
            DateFormat monthFormat = new SimpleDateFormat("MMMM yyyy");
            DateFormat srcDf = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss");
            try {
                String monthName=monthFormat.format(srcDf.parse(dates[1]));
                mTvDate.setText(monthName);
            } catch (Exception e) {
                // A header parse failure is only logged; the request below still runs.
                Log.e(TAG, e.getMessage());
            }
            // The loader shown here is dismissed by whichever ReportView callback the request ends
            // in.
            showLoader(getString(R.string.please_wait));
            mReportPresenter.getReportApi(dates[0], dates[1]);
        } else {
            Utility.showSnackBar(getActivity().findViewById(android.R.id.content), getString(R.string.check_internet_connection), Snackbar.LENGTH_LONG);
            // Stops the refresh spinner, since no callback will arrive to hide it.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onReportSuccess(ReportResponse response) {
        // A non-null response with at least one report fills the totals and the list; a null
        // response or an empty list shows the no-data message instead.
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
        // A failed request hides the list and shows the no-data text, with no error message.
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
