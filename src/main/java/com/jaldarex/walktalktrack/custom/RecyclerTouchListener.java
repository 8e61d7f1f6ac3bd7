package com.jaldarex.walktalktrack.custom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaldarex.researchaware.screentype.screens.survey.adapter.ClickListeners;
import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.screens.bottombar.activities.IRecyclerItemClickListener;

/**
 * The SDK's row touch listener for the activity rows: a tap also reports the activity id, which
 * the adapter keeps as the tag of the row's parentFrame (the row view itself or its child). The
 * touch is never consumed.
 */
public class RecyclerTouchListener
        extends com.jaldarex.researchaware.screentype.screens.survey.adapter.RecyclerTouchListener {

    public RecyclerTouchListener(Context context, RecyclerView recyclerView,
                                 final IRecyclerItemClickListener clickListener) {
        super(context, recyclerView, new ClickListeners() {
            @Override
            public void onClick(View view, int position) {
                clickListener.onClick(view, position, getActivityId(view));
            }

            @Override
            public void onLongClick(View view, int position) {
                clickListener.onLongClick(view, position);
            }
        });
    }

    /**
     * The id tagged on the row, or -1 when the row carries none.
     */
    private static int getActivityId(View row) {
        Object tag = row.getTag();
        if (!(tag instanceof Integer)) {
            View frame = row.findViewById(R.id.parentFrame);
            tag = frame != null ? frame.getTag() : null;
        }
        return tag instanceof Integer ? (Integer) tag : -1;
    }
}
