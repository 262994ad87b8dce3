/*
 * Holds three public, final lists of callbacks, each created empty.
 */
package app.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public final class TaskQueue {
    public final ArrayList giphyFinderCallback = new ArrayList<>();
    public final ArrayList callbacks = new ArrayList<>();
    /**
     * Assigned in the constructor rather than at its declaration, but it is still set before the
     * constructor returns.
     */
    public final ArrayList giphyDetailCallback;

    public TaskQueue() {
        new ArrayList<>();
        giphyDetailCallback = new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new Handler(Looper.getMainLooper());
    }
}
