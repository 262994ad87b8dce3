/*
 * Wraps a HandlerThread so that tasks passed to execute run one at a time on a single background
 * looper; start must come before execute, and close stops any new tasks from running.
 */
package threading;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A named background thread with a looper; tasks run one after another in the order they were
 * queued. handler is set once start() has run. After close() nothing more runs.
 */
public final class WorkerThread {
    public final String name;
    public HandlerThread thread;
    public Handler handler;
    public volatile boolean stopped;

    public WorkerThread(String name) {
        this.name = name;
    }

    public synchronized void start() {
        // A second start call does nothing, so only one looper thread is ever created.
        if (thread != null) return;
        thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /** Queues the task; dropped when the thread was never started or is closed. */
    public void execute(Runnable task) {
        // Reads the field once, so the null check and the post use the same handler.
        Handler h = handler;
        if (h == null || stopped) return;
        h.post(task);
    }

    /** Lets tasks already queued finish, then ends the thread. */
    public synchronized void close() {
        stopped = true;
        if (thread != null) thread.quitSafely();
    }
}
