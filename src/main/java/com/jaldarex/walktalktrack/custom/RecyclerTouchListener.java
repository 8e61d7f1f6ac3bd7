package com.jaldarex.walktalktrack.custom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.screens.bottombar.activities.IRecyclerItemClickListener;

/**
 * Turns taps and long presses on the activity rows into {@link IRecyclerItemClickListener} calls.
 * A tap also reports the activity id, which the adapter keeps as the tag of the row's parentFrame
 * (the row view itself or its child). The touch is never consumed.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetector mGestureDetector;
    private final IRecyclerItemClickListener mClickListener;

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView,
                                 final IRecyclerItemClickListener clickListener) {
        mClickListener = clickListener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && mClickListener != null) {
                    int position = recyclerView.getChildAdapterPosition(child);
                    if (position != RecyclerView.NO_POSITION) {
                        mClickListener.onLongClick(child, position);
                    }
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (child != null && mClickListener != null && mGestureDetector.onTouchEvent(e)) {
            int position = rv.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION) {
                mClickListener.onClick(child, position, getActivityId(child));
            }
        }
        return false;
    }

    /**
     * The id tagged on the row, or -1 when the row carries none.
     */
    private int getActivityId(View row) {
        Object tag = row.getTag();
        if (!(tag instanceof Integer)) {
            View frame = row.findViewById(R.id.parentFrame);
            tag = frame != null ? frame.getTag() : null;
        }
        return tag instanceof Integer ? (Integer) tag : -1;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
