/*
 * Lets the user choose a start and an end date in two date-picker dialogs, then fetches the report
 * for that range. Each picked date is kept in a Calendar field. Picking either date, or pulling to
 * refresh, calls setDateRangeReport, which asks ReportPresenter for the report once both dates are
 * set. Results come back through the ReportView callbacks, which bind the header and list or show
 * the no-data view. The end-date dialog reads the stored start date to bound its choices, so the
 * start date must be picked first.
 */
package com.jaldarex.walktalktrack.screens.bottombar.report;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jaldarex.researchaware.helper.SdkUtils;
import com.jaldarex.researchaware.model.report.ReportResponse;
import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.network.ConnectivityReceiver;
import com.jaldarex.walktalktrack.utilities.Utility;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ReportRangeFragment extends BaseReportFragment implements ReportView, View.OnClickListener {
    private String TAG = ReportRangeFragment.class.getName();
    private ReportPresenter mReportPresenter;
    private boolean mHasLoadedOnce = false;
    private EditText etFromDate, etToDate;
    private Calendar mCalendarFrom = null, mCalendarTo = null;

    public static ReportRangeFragment newInstance() {
        return new ReportRangeFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_ranges, container, false);
        mReportPresenter = new ReportPresenter(this, new ReportApi());
        initView(view);
        // Refresh requests the stored range again; if a date is still missing, setDateRangeReport
        // only stops the spinner.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            setDateRangeReport();
        });
        return view;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        etFromDate = (EditText) view.findViewById(R.id.etFromDate);
        etToDate = (EditText) view.findViewById(R.id.etToDate);
        etFromDate.setOnClickListener(this);
        etToDate.setOnClickListener(this);
    }

    /**
     * Requests the report only when online and both dates are set; otherwise it shows a snackbar
     * or just clears the refresh spinner. Both bounds go through SdkUtils.getRangeDate, and
     * whichever ReportView callback fires hides the loader shown here.
     */
    private void setDateRangeReport() {
        if (ConnectivityReceiver.isConnected()) {
            if (mCalendarFrom != null && mCalendarTo != null) {
                Date dateTo, dateFrom;
                // Swap the dates if the start date was picked after the end date
                if (mCalendarFrom.getTime().after(mCalendarTo.getTime())) {
                    // For example, a start on the 20th and an end on the 10th of the same month
                    // are sent as the 10th to the 20th.
                    dateFrom = mCalendarTo.getTime();
                    dateTo = mCalendarFrom.getTime();
                } else {
                    dateFrom = mCalendarFrom.getTime();
                    dateTo = mCalendarTo.getTime();
                }
                showLoader(getString(R.string.please_wait));
                mReportPresenter.getReportApi(SdkUtils.getRangeDate(dateFrom), SdkUtils.getRangeDate(dateTo));

            } else {
                swipeRefreshLayout.setRefreshing(false);
            }
        } else {
            Utility.showSnackBar(getActivity().findViewById(android.R.id.content), getString(R.string.check_internet_connection), Snackbar.LENGTH_LONG);
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onReportSuccess(ReportResponse response) {
        // A null response and an empty report list both show the no-data view; hideLoader runs on
        // every path.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.etFromDate:
                pickerFromDialog();
                break;
            case R.id.etToDate:
                pickerToDialog(mCalendarFrom);
                break;
        }
    }

    /**
     * Opens the start-date picker on the stored start date, or on today the first time. The
     * 00:59:59 set on the default does not survive a pick: the callback builds a fresh Calendar
     * and sets only year, month and day, so the stored start keeps the time of day at which it was
     * picked.
     */
    private void pickerFromDialog() {
        if (mCalendarFrom == null) {
            mCalendarFrom = Calendar.getInstance();
            mCalendarFrom.set(Calendar.HOUR_OF_DAY, 0);
            mCalendarFrom.set(Calendar.MINUTE, 59);
            mCalendarFrom.set(Calendar.SECOND, 59);
        }
        int year = mCalendarFrom.get(Calendar.YEAR);
        int month = mCalendarFrom.get(Calendar.MONTH);
        int day = mCalendarFrom.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePicker = new DatePickerDialog(getActivity(), (view, selectedYear, selectedMonth, dayOfMonth) -> {
            mCalendarFrom = Calendar.getInstance();
            mCalendarFrom.set(selectedYear, selectedMonth, dayOfMonth);
            DateFormat df = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM);
            etFromDate.setText(df.format(mCalendarFrom.getTime()));
            // Enables the end field once a start exists, then tries a fetch, which goes ahead only
            // if an end date was already chosen.
            etToDate.setEnabled(true);
            setDateRangeReport();
        }, year, month, day);
        // The start cannot be later than today, capped at 23:59:59 of the current day.
        datePicker.getDatePicker().setMaxDate(getCurrentDateTimeInMillis());
        datePicker.show();
    }

    /**
     * Returns today at 23:59:59 in the default time zone. The millisecond field keeps its current
     * value, so the result falls within the last second of the day.
     */
    private long getCurrentDateTimeInMillis() {
        final Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        return c.getTimeInMillis();
    }

    /**
     * Opens on the stored end date, or on today when none is stored. startDate is the caller's
     * Calendar, mCalendarFrom, and is moved and then restored in place below.
     */
    private void pickerToDialog(Calendar startDate) {

        int year, month, day;
        Calendar calendar = Calendar.getInstance();
        if (mCalendarTo == null) {
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            year = mCalendarTo.get(Calendar.YEAR);
            month = mCalendarTo.get(Calendar.MONTH);
            day = mCalendarTo.get(Calendar.DAY_OF_MONTH);
        }

        DatePickerDialog datePicker = new DatePickerDialog(getActivity(), (view, selectedYear, selectedMonth, dayOfMonth) -> {
            mCalendarTo = Calendar.getInstance();
            mCalendarTo.set(selectedYear, selectedMonth, dayOfMonth);
            DateFormat df = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM);
            etToDate.setText(df.format(mCalendarTo.getTime()));
            if (ConnectivityReceiver.isConnected()) {
                setDateRangeReport();
            } else {
                Utility.showSnackBar(getActivity().findViewById(android.R.id.content), getString(R.string.check_internet_connection), Snackbar.LENGTH_LONG);
            }
        }, year, month, day);
        // The end date may be at most six months after the start date, and not later than today
        int startDay = startDate.get(Calendar.DAY_OF_MONTH);
        // Worked case: a start two months ago gives a bound four months ahead, so today's 23:59:59
        // becomes the maximum. A start eight months ago gives a bound two months ago, and that
        // bound is used.
        startDate.add(Calendar.MONTH, 6);
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 59);
        startDate.set(Calendar.SECOND, 59);
        long sixMonthsAhead = startDate.getTimeInMillis();
        long maxDate = getCurrentDateTimeInMillis() < sixMonthsAhead ? getCurrentDateTimeInMillis() : sixMonthsAhead;

        datePicker.getDatePicker().setMaxDate(maxDate);
        // Moves the start back six months to serve as the minimum, so an end before the start
        // cannot be picked here. The day is set again, as a shorter month on the way clamps it.
        startDate.add(Calendar.MONTH, -6);
        // A start on day 31 plus six months can land in a shorter month and be clamped to day 30
        // or less, and going back keeps it there; this line restores day 31. The time set above
        // stays on the stored start, which is now 00:59:59.
        startDate.set(Calendar.DAY_OF_MONTH, startDay);
        datePicker.getDatePicker().setMinDate(startDate.getTimeInMillis());
        datePicker.show();
    }
}
