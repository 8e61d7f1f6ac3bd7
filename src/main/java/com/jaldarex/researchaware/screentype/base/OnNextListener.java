/*
 * Callback a page uses to ask to advance from its pager position.
 */
package com.jaldarex.researchaware.screentype.base;

public interface OnNextListener {

    void onNextPressed(int position);
}
