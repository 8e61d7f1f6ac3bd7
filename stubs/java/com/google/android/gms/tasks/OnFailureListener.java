// Stand-in for Google Play services (com.google.android.gms.tasks), which cannot run here:
// the callback a Task calls with its exception when it fails.
package com.google.android.gms.tasks;

import android.support.annotation.NonNull;

/**
 * Called on the main thread with the exception of a task that failed.
 */
public interface OnFailureListener {

    void onFailure(@NonNull Exception e);
}
