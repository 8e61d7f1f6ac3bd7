// Stand-in for Google Play services (com.google.android.gms.tasks), which cannot run here.
// A Task holds the outcome of one piece of work done by the other stand-ins: a result or an
// exception. Listeners run on the main thread, also those added after the task finished.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The outcome of an asynchronous piece of work. It is finished once, through its
 * {@link TaskCompletionSource}, with a result or an exception.
 *
 * <p>Listeners are called on the main thread: straight away when the task is already finished
 * and the listener is added on the main thread, otherwise posted to the main looper when the
 * task finishes. The activity given to the activity-scoped overloads only names the caller.</p>
 */
public class Task<TResult> {

    private final Object mLock = new Object();
    private final CountDownLatch mDone = new CountDownLatch(1);
    private final List<Runnable> mPending = new ArrayList<>();

    private boolean mComplete;
    private TResult mResult;
    private Exception mException;

    Task() {
    }

    /**
     * Calls the listener with the result once the task has succeeded.
     */
    @NonNull
    public Task<TResult> addOnSuccessListener(@NonNull final OnSuccessListener<? super TResult> listener) {
        whenDone(new Runnable() {
            @Override
            public void run() {
                if (mException == null) {
                    listener.onSuccess(mResult);
                }
            }
        });
        return this;
    }

    @NonNull
    public Task<TResult> addOnSuccessListener(@NonNull Activity activity,
                                              @NonNull OnSuccessListener<? super TResult> listener) {
        return addOnSuccessListener(listener);
    }

    /**
     * Calls the listener with the exception once the task has failed.
     */
    @NonNull
    public Task<TResult> addOnFailureListener(@NonNull final OnFailureListener listener) {
        whenDone(new Runnable() {
            @Override
            public void run() {
                if (mException != null) {
                    listener.onFailure(mException);
                }
            }
        });
        return this;
    }

    /**
     * Calls the listener once the task has finished, either way.
     */
    @NonNull
    public Task<TResult> addOnCompleteListener(@NonNull final OnCompleteListener<TResult> listener) {
        whenDone(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }

    @NonNull
    public Task<TResult> addOnCompleteListener(@NonNull Activity activity,
                                               @NonNull OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(listener);
    }

    /**
     * The result of a task that succeeded.
     */
    public TResult getResult() {
        synchronized (mLock) {
            return mResult;
        }
    }

    /**
     * The exception of a task that failed, or null.
     */
    public Exception getException() {
        synchronized (mLock) {
            return mException;
        }
    }

    // ---- used by TaskCompletionSource and Tasks ----

    void finish(TResult result, Exception exception) {
        List<Runnable> pending;
        synchronized (mLock) {
            mComplete = true;
            mResult = result;
            mException = exception;
            pending = new ArrayList<>(mPending);
            mPending.clear();
        }
        mDone.countDown();
        for (Runnable call : pending) {
            onMainThread(call);
        }
    }

    void awaitDone() throws InterruptedException {
        mDone.await();
    }

    private void whenDone(Runnable call) {
        synchronized (mLock) {
            if (!mComplete) {
                mPending.add(call);
                return;
            }
        }
        onMainThread(call);
    }

    private static void onMainThread(Runnable call) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            call.run();
        } else {
            new Handler(Looper.getMainLooper()).post(call);
        }
    }
}
