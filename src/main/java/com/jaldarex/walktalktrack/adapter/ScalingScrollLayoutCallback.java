package com.jaldarex.walktalktrack.adapter;

/**
 * Scroll callback of the question list on the watch. The question screen builds one but never
 * attaches it to its layout manager, so it scales nothing here.
 */
public class ScalingScrollLayoutCallback {

    public ScalingScrollLayoutCallback() {
    }
}
