/*
 * Callbacks a host activity implements so fragments can step forward or back by position.
 */
package com.jaldarex.walktalktrack.screens.additionalInfo;

interface PerformAction {
    void moveToNext(int pos);

    void moveBack(int pos);
}
