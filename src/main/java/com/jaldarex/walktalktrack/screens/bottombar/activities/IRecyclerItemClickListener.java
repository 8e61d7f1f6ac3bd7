package com.jaldarex.walktalktrack.screens.bottombar.activities;

import android.view.View;

/**
 * Callback for a tap or long press on an activity row. A tap also carries the activity id tagged
 * on the row.
 */
public interface IRecyclerItemClickListener {

    void onClick(View view, int position, int activityId);

    void onLongClick(View view, int position);
}
