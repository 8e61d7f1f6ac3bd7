/*
 * Stand-in for android.support.wear.widget.WearableLinearLayoutManager (Wear support library),
 * which no registry serves here, built on recyclerview-v7.
 */
package android.support.wear.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A vertical list layout for watch screens. A {@link LayoutCallback}, if given, may adjust each
 * child (e.g. scale it) after every layout and scroll.
 */
public class WearableLinearLayoutManager extends LinearLayoutManager {

    private final LayoutCallback mLayoutCallback;

    public WearableLinearLayoutManager(Context context) {
        this(context, null);
    }

    public WearableLinearLayoutManager(Context context, LayoutCallback layoutCallback) {
        super(context, VERTICAL, false);
        mLayoutCallback = layoutCallback;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        updateLayout();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        updateLayout();
        return scrolled;
    }

    private void updateLayout() {
        if (mLayoutCallback == null || getChildCount() == 0) {
            return;
        }
        View first = getChildAt(0);
        RecyclerView parent = (RecyclerView) first.getParent();
        for (int i = 0; i < getChildCount(); i++) {
            mLayoutCallback.onLayoutFinished(getChildAt(i), parent);
        }
    }

    /**
     * Adjusts one child after the list was laid out or scrolled.
     */
    public abstract static class LayoutCallback {

        public abstract void onLayoutFinished(View child, RecyclerView parent);
    }
}
