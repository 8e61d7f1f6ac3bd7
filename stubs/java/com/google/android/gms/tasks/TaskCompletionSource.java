// Stand-in for Google Play services (com.google.android.gms.tasks), which cannot run here:
// the producer side of a Task, used by the other stand-ins to finish the tasks they hand out.
package com.google.android.gms.tasks;

import android.support.annotation.NonNull;

/**
 * Creates a {@link Task} and finishes it once, with a result or with an exception.
 */
public class TaskCompletionSource<TResult> {

    private final Task<TResult> mTask = new Task<>();

    @NonNull
    public Task<TResult> getTask() {
        return mTask;
    }

    public void setResult(TResult result) {
        mTask.finish(result, null);
    }

    public void setException(@NonNull Exception e) {
        mTask.finish(null, e);
    }
}
