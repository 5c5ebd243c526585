// Stand-in for the Huawei task library's Task: the other stand-ins hand back tasks that are
// already finished, and each listener is called on the main thread, after the caller's code.
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

public final class Task<TResult> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final TResult result;
    private final Exception exception;

    private Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** A task that finished with result; used by the other stand-ins. */
    public static <T> Task<T> fromResult(T result) {
        return new Task<>(result, null);
    }

    /** A task that failed with e; used by the other stand-ins. */
    public static <T> Task<T> fromException(Exception e) {
        return new Task<>(null, e);
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        if (exception == null) {
            MAIN.post(() -> listener.onSuccess(result));
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (exception != null) {
            MAIN.post(() -> listener.onFailure(exception));
        }
        return this;
    }
}
