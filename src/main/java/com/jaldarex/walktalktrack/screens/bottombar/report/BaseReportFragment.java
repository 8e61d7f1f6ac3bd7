/*
 * Shared base for the report tabs: it holds the views common to the report layouts, a blocking
 * progress dialog, and helpers that fill the list and totals from a ReportResponse. A subclass
 * inflates its own layout in onCreateView and calls initView on it before using any view field. It
 * shows the loader before a request, then on the result calls bindHeader and bindAdapter or shows
 * the no-data views, and finally calls hideLoader.
 */
package com.jaldarex.walktalktrack.screens.bottombar.report;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldarex.researchaware.model.report.Report;
import com.jaldarex.researchaware.model.report.ReportResponse;
import com.jaldarex.walktalktrack.R;
import com.jaldarex.researchaware.screentype.screens.survey.adapter.SimpleDividerItemDecoration;
import com.whiteelephant.monthpicker.MonthPickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BaseReportFragment extends Fragment {

    protected TextView mTvTotalDistance, mTvTotalStepsCount, mTvDate, tvNoData;
    protected RelativeLayout mListParent;
    protected RecyclerView recyclerView;
    protected ReportAdapter mReportAdapter;
    /**
     * Non-null only while a dialog is current; showLoader and hideLoader check it so that dialogs
     * do not stack.
     */
    protected ProgressDialog ploader;
    protected SwipeRefreshLayout swipeRefreshLayout;

    public BaseReportFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment BaseReportFragment.
     */
    public static BaseReportFragment newInstance(String param1, String param2) {
        BaseReportFragment fragment = new BaseReportFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view; each tab subclass overrides this and inflates its own layout.
        return null;
    }

    /**
     * Views are looked up by id, so the given layout must contain tvDate, listParent, tvNoData,
     * totalDistance, totalStepsCount, reportRecycler and swiperefresh; the recycler above all must
     * be present, because it is configured right away.
     */
    protected void initView(View view) {
        mTvDate = view.findViewById(R.id.tvDate);
        mListParent = view.findViewById(R.id.listParent);
        tvNoData = view.findViewById(R.id.tvNoData);
        mTvTotalDistance = view.findViewById(R.id.totalDistance);
        mTvTotalStepsCount = view.findViewById(R.id.totalStepsCount);
        recyclerView = view.findViewById(R.id.reportRecycler);
        swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
        // The recycler gets a vertical linear layout and a divider decoration once here;
        // bindAdapter later only swaps the adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void showLoader(final String message) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A dialog is created only when none is current and the activity is not finishing,
                // so repeated calls before hideLoader show one spinner and keep the first message.
                if (ploader == null && !getActivity().isFinishing()) {
                    ploader = new ProgressDialog(getActivity(), R.style.MyProgressDialog);
                    ploader.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    ploader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    ploader.setCancelable(false);
                    ploader.setIndeterminate(true);
                    ploader.setMessage(message);
                    // If the window token is no longer valid, show throws; clearing ploader lets a
                    // later call try again instead of holding a dialog that never appeared.
                    try {
                        ploader.show();
                    } catch (WindowManager.BadTokenException e) {
                        ploader = null;
                    } catch (Exception e) {
                        ploader = null;
                    }
                }
            }
        });
    }

    public void hideLoader() {
        // Dismissal is posted to the UI thread, and the reference is cleared even when the dialog
        // was not showing, so the next showLoader builds a fresh one.
        getActivity().runOnUiThread(() -> {
            if (ploader != null && ploader.isShowing()) {
                ploader.dismiss();
            }
            ploader = null;
        });
        // Runs at once on the calling thread, outside the posted block, and needs initView to have
        // set swipeRefreshLayout.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Builds five placeholder Report objects with no fields set.
     */
    protected List<Report> dummyDataBind() {
        List<Report> reports = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            reports.add(new Report());
        }
        return reports;
    }

    /**
     * Switches from the no-data message to the list and creates a new adapter on every call, so
     * the list shows exactly the reports of the latest response.
     */
    protected void bindAdapter(ReportResponse response) {
        tvNoData.setVisibility(View.GONE);
        mListParent.setVisibility(View.VISIBLE);
        mReportAdapter = new ReportAdapter(getActivity());
        mReportAdapter.setListContent(response.getReports());
        recyclerView.setAdapter(mReportAdapter);
    }

    protected void bindHeader(ReportResponse response) {
        // Distance gets an " m" suffix, so 1200 becomes "1200 m"; the step total is shown as the
        // bare number.
        mTvTotalDistance.setText(response.getTotalDistance() + " m");
        mTvTotalStepsCount.setText(response.getTotalSteps() + "");
    }

    /**
     * Makes the given view's tvDate open a month picker dialog when tapped. A new dialog is built
     * on each tap, constructed with the current year and month read once when this method runs,
     * and the builder then applies fixed activation values, year limits and month limits.
     */
    protected void monthYearPicker(View view){
        final Calendar today = Calendar.getInstance();
        final TextView showView = view.findViewById(R.id.tvDate);
        showView.setOnClickListener(v -> new MonthPickerDialog.Builder(getContext(), new MonthPickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int selectedMonth, int selectedYear) {

            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH))
                .setActivatedMonth(6)
                .setMinYear(2017)
                .setActivatedYear(2018)
                .setMaxYear(2018)
                .setMinMonth(1)
                .setTitle("Select trading month")
                .setMonthRange(1, 10)
                .setOnMonthChangedListener(selectedMonth -> {

                })
                .setOnYearChangedListener(selectedYear -> {

                })
                .build()
                .show());
    }
}
