/*
 * Holds the six TextViews of one report row: time, average and maximum heart rate, distance, steps
 * and duration. They are found once in the constructor, so binding a recycled row does not search
 * the view tree again. Its onClick is empty, and the constructor registers no listener.
 */
package com.jaldarex.walktalktrack.screens.bottombar.report;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaldarex.walktalktrack.R;

public class ReportViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView tvTime, tvAvgHeartRate, tvMaxHeartRate, tvDistance, tvSteps, tvDuration;

    public ReportViewHolder(View v) {
        super(v);
        tvTime = (TextView) v.findViewById(R.id.tvTime);
        tvAvgHeartRate = (TextView) v.findViewById(R.id.tvAvgHeartRate);
        tvMaxHeartRate = (TextView) v.findViewById(R.id.tvMaxHeartRate);
        tvDistance = (TextView) v.findViewById(R.id.tvDistance);
        tvSteps = (TextView) v.findViewById(R.id.tvSteps);
        tvDuration = (TextView) v.findViewById(R.id.tvDuration);
    }

    @Override
    public void onClick(View v) {
    }
}
