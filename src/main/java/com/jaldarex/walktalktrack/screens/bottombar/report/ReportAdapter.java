/*
 * RecyclerView adapter that shows one row per Report, with time, heart rate, distance, steps and
 * duration. The list is supplied through setListContent, which replaces it and refreshes all rows,
 * and binding formats each field into its text view.
 */
package com.jaldarex.walktalktrack.screens.bottombar.report;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldarex.researchaware.helper.SdkUtils;
import com.jaldarex.researchaware.model.report.Report;
import com.jaldarex.walktalktrack.R;

import java.util.ArrayList;
import java.util.List;

public class ReportAdapter extends RecyclerView.Adapter<ReportViewHolder> {
    private Context context;
    private final LayoutInflater inflater;
    private View view;
    private ReportViewHolder holder;
    /**
     * Starts empty so that getItemCount is 0 before setListContent; after that call it refers to
     * the caller's list itself.
     */
    private List<Report> reportList = new ArrayList<>();

    public ReportAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated from row_item_report without attaching, because RecyclerView attaches
        // them itself; the view and holder fields keep only the most recent ones.
        view = inflater.inflate(R.layout.row_item_report, parent, false);
        holder = new ReportViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ReportViewHolder holder, int position) {
        Report report = reportList.get(position);
        // SdkUtils converts the test time from server time to local time before the "At " prefix
        // is added.
        holder.tvTime.setText("At " + SdkUtils.serverTolocalDateTimeTodayReport(report.getTestTakenAt()));
        holder.tvAvgHeartRate.setText("Avg " + report.getAverageHeartRate());
        holder.tvMaxHeartRate.setText("Max " + report.getMaxHeartRate());
        holder.tvDistance.setText(report.getDistance() + " m");
        holder.tvSteps.setText(report.getStepsCount() + "");
        holder.tvDuration.setText(report.getDurationOfTest());
    }

    public void setListContent(List<Report> report) {
        // The list is stored by reference, so later changes the caller makes to it show up at the
        // next bind.
        this.reportList = report;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list passed to setListContent is treated as empty.
        return reportList == null ? 0 : reportList.size();
    }
}
