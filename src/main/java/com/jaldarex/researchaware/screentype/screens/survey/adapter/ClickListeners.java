/*
 * Callback contract that reports a tap or a long press on a view together with its list position.
 */
package com.jaldarex.researchaware.screentype.screens.survey.adapter;

import android.view.View;

public interface ClickListeners {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
