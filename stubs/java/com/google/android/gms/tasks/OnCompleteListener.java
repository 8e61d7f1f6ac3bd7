// Stand-in for Google Play services (com.google.android.gms.tasks), which cannot run here:
// the callback a Task calls when it finishes, whether it succeeded or failed.
package com.google.android.gms.tasks;

import android.support.annotation.NonNull;

/**
 * Called on the main thread with the finished task.
 */
public interface OnCompleteListener<TResult> {

    void onComplete(@NonNull Task<TResult> task);
}
