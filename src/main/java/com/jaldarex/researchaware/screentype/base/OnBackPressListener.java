/*
 * Callback a page uses to report a back press at its pager position.
 */
package com.jaldarex.researchaware.screentype.base;

public interface OnBackPressListener {

    void onFragmentBackPressed(int position);
}
