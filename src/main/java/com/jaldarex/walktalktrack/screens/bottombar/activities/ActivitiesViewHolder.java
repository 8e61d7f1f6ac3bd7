package com.jaldarex.walktalktrack.screens.bottombar.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.pojo.activities.ActivityList;

import java.util.List;

/**
 * Row of the activities list: the activity name and a radio that shows whether it was taken.
 */
public class ActivitiesViewHolder extends RecyclerView.ViewHolder {

    public View parentFrame;
    public TextView tvQuestion;
    public CompoundButton radio;

    public ActivitiesViewHolder(View itemView, ActivitiesAdapter adapter, List<ActivityList> activities) {
        super(itemView);
        parentFrame = itemView.findViewById(R.id.parentFrame);
        tvQuestion = itemView.findViewById(R.id.tvQuestion);
        radio = itemView.findViewById(R.id.radio);
    }
}
