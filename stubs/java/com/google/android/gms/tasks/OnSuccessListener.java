// Stand-in for Google Play services (com.google.android.gms.tasks), which cannot run here:
// the callback a Task calls with its result when it succeeds.
package com.google.android.gms.tasks;

/**
 * Called on the main thread with the result of a task that succeeded.
 */
public interface OnSuccessListener<TResult> {

    void onSuccess(TResult result);
}
