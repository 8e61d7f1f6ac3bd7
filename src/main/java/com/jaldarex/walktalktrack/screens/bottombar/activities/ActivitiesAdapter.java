/*
 * Binds a list of activity entries to RecyclerView rows, showing each activity's name and a radio
 * button whose checked state comes from the scheduler entry at the same position. Activity data
 * arrives through setListContent. Scheduler data is read from the SchedulerRepository singleton at
 * construction and again on refreshAdapter. Both of these calls redraw every row.
 */
package com.jaldarex.walktalktrack.screens.bottombar.activities;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.database.scheduler.SchedulerModel;
import com.jaldarex.walktalktrack.database.scheduler.SchedulerRepository;
import com.jaldarex.walktalktrack.pojo.activities.ActivityList;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesAdapter extends RecyclerView.Adapter<ActivitiesViewHolder>{

    private View view;
    private ActivitiesViewHolder holder;
    private Context context;
    private final LayoutInflater inflater;
    private List<ActivityList> listActivities = new ArrayList<ActivityList>();
    List<SchedulerModel> schedulerList;

    public ActivitiesAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        schedulerList = SchedulerRepository.getInstance().getScheduler();
    }

    /*
    * Refresh the adapter
    *
    */
    public void refreshAdapter() {
        schedulerList = SchedulerRepository.getInstance().getScheduler();
        notifyDataSetChanged();
    }

    @Override
    public ActivitiesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = inflater.inflate(R.layout.row_item_activities, parent, false);
        // Each holder receives the list reference that is current when it is created, so holders
        // made before a later setListContent keep the older list.
        holder = new ActivitiesViewHolder(view, ActivitiesAdapter.this, listActivities);
        return holder;
    }

    @Override
    public void onBindViewHolder(ActivitiesViewHolder holder, int position) {
        ActivityList activity = listActivities.get(position);

        // Both the row frame and the question text carry the activity id as a tag, so code holding
        // either view can read back which activity the row shows.
        holder.parentFrame.setTag(activity.getId());
        holder.tvQuestion.setTag(activity.getId());
        holder.tvQuestion.setText(activity.getName());

        // Scheduler entries are matched to activities by index alone, so schedulerList must hold
        // at least as many entries as listActivities or this get throws.
        SchedulerModel schedulerModel = schedulerList.get(position);

        // Only a status equal to test_taken, ignoring case, checks the radio. A pending, empty or
        // null status, or a null entry, leaves it unchecked; for example, TEST_TAKEN checks it and
        // Pending unchecks it.
        if (schedulerModel != null && !TextUtils.isEmpty(schedulerModel.getStatus()) && schedulerModel.getStatus().equalsIgnoreCase("pending")) {
            holder.radio.setChecked(false);
        } else if (schedulerModel != null && !TextUtils.isEmpty(schedulerModel.getStatus()) && schedulerModel.getStatus().equalsIgnoreCase("test_taken")) {
            holder.radio.setChecked(true);
        } else {
            holder.radio.setChecked(false);
        }
    }

    public void setListContent (List<ActivityList> listActivities) {
        this.listActivities = listActivities;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list passed to setListContent counts as zero rows instead of failing.
        return listActivities == null ? 0 : listActivities.size();
    }

}
