/*
 * Stand-in for android.support.wear.widget.WearableRecyclerView (Wear support library), which no
 * registry serves here, built on recyclerview-v7. Inflated from the watch layout.
 */
package android.support.wear.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A RecyclerView for watch screens. With edge-item centering on, the list gets top and bottom
 * padding so that its first and last rows can be scrolled to the middle of the screen.
 */
public class WearableRecyclerView extends RecyclerView {

    private boolean mEdgeItemsCenteringEnabled;

    public WearableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The watch screen only turns centering on. */
    public void setEdgeItemsCenteringEnabled(boolean isEnabled) {
        mEdgeItemsCenteringEnabled = isEnabled;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mEdgeItemsCenteringEnabled && getChildCount() > 0) {
            // Half the list height less half a row, measured on the first row shown.
            View child = getChildAt(0);
            int padding = Math.max(0, (getHeight() - child.getHeight()) / 2);
            if (getPaddingTop() != padding || getPaddingBottom() != padding) {
                setClipToPadding(false);
                setPadding(getPaddingLeft(), padding, getPaddingRight(), padding);
            }
        }
    }
}
