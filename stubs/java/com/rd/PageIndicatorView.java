/*
 * Stand-in for com.rd.PageIndicatorView (PageIndicatorView library), which no registry serves.
 * A small replacement built on the support library's ViewPager; it defines no XML attributes.
 */
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of a {@link ViewPager}; the dot of the selected page is filled
 * dark, the others light. After {@link #setViewPager} it follows the pager's page changes.
 */
public class PageIndicatorView extends View {

    private static final int RADIUS_DP = 4;
    private static final int SPACING_DP = 8;
    private static final int SELECTED_COLOR = Color.parseColor("#33691E");
    private static final int UNSELECTED_COLOR = Color.parseColor("#BDBDBD");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mRadius;
    private final int mSpacing;
    private ViewPager mViewPager;
    private int mSelection;

    private final ViewPager.SimpleOnPageChangeListener mPageListener =
            new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    setSelection(position);
                }
            };

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = Math.round(RADIUS_DP * density);
        mSpacing = Math.round(SPACING_DP * density);
    }

    /**
     * Shows one dot per page of {@code pager} and selects the pager's current page from now on.
     */
    public void setViewPager(ViewPager pager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(mPageListener);
            mSelection = pager.getCurrentItem();
        }
        requestLayout();
        invalidate();
    }

    /** Selects the dot at {@code position}, kept within the pages there are. */
    public void setSelection(int position) {
        mSelection = Math.max(0, Math.min(position, getCount() - 1));
        invalidate();
    }

    /** The selected dot. */
    public int getSelection() {
        return mSelection;
    }

    private int getCount() {
        PagerAdapter adapter = mViewPager != null ? mViewPager.getAdapter() : null;
        return adapter != null ? adapter.getCount() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        int width = getPaddingLeft() + getPaddingRight()
                + (count > 0 ? count * 2 * mRadius + (count - 1) * mSpacing : 0);
        int height = getPaddingTop() + getPaddingBottom() + 2 * mRadius;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        // The row is centred in the view.
        int rowWidth = count * 2 * mRadius + (count - 1) * mSpacing;
        float x = (getWidth() - rowWidth) / 2f + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == mSelection ? SELECTED_COLOR : UNSELECTED_COLOR);
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += 2 * mRadius + mSpacing;
        }
    }
}
