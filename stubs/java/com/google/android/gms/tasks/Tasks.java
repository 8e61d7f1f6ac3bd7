// Stand-in for Google Play services (com.google.android.gms.tasks), which cannot run here:
// blocking wait for a Task, and tasks that are finished from the start.
package com.google.android.gms.tasks;

import android.support.annotation.NonNull;

import java.util.concurrent.ExecutionException;

/**
 * Static helpers around {@link Task}.
 */
public final class Tasks {

    private Tasks() {
    }

    /**
     * Blocks until the task has finished and returns its result. Meant for background threads.
     *
     * @throws ExecutionException wrapping the exception of a task that failed
     */
    public static <TResult> TResult await(@NonNull Task<TResult> task)
            throws ExecutionException, InterruptedException {
        task.awaitDone();
        Exception e = task.getException();
        if (e != null) {
            throw new ExecutionException(e);
        }
        return task.getResult();
    }

    /**
     * A task that has already succeeded with the given result.
     */
    @NonNull
    public static <TResult> Task<TResult> forResult(TResult result) {
        TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }

    /**
     * A task that has already failed with the given exception.
     */
    @NonNull
    public static <TResult> Task<TResult> forException(@NonNull Exception e) {
        TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
        source.setException(e);
        return source.getTask();
    }
}
