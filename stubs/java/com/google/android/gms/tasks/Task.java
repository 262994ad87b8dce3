// Stand-in for play-services-tasks (com.google.android.gms.tasks.Task): a task that is already
// complete when it is handed out. Listeners are called on the main thread, as the real library does.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public final class Task<TResult> {

    private Task() {
    }

    /**
     * A task here never carries a result, unlike Tasks.forResult in play-services.
     */
    public static <T> Task<T> completed() {
        return new Task<>();
    }

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }
}
