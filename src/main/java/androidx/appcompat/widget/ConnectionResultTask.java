/*
 * Wraps a connection check's result code and network snapshot as a Runnable, so a caller can post
 * it to the main thread. The dispatcher and callback are stored with it, and running it only
 * forwards the stored values to showResult on the callback's target.
 */
package androidx.appcompat.widget;

import app.callbacks.DispatchCallback;
import app.connection.NetworkSnapshot;
import app.connection.ResultDispatcher;
import app.dialog.ConnectionErrorFragment;

/**
 * App class that R8 merged into the androidx.appcompat.widget package: hands the result code of a
 * connection check to the ConnectionErrorFragment behind the callback (DispatchCallback kind 5,
 * target = the fragment), on the main thread.
 */
public final class ConnectionResultTask implements Runnable {
    public final ResultDispatcher dispatcher;
    public final DispatchCallback callback;
    public final int code;
    public final NetworkSnapshot snapshot;

    public ConnectionResultTask(ResultDispatcher dispatcher, DispatchCallback callback, int code, NetworkSnapshot snapshot) {
        this.dispatcher = dispatcher;
        this.callback = callback;
        this.code = code;
        this.snapshot = snapshot;
    }

    /**
     * The cast throws ClassCastException if callback.target is anything but a
     * ConnectionErrorFragment. A null target passes the cast and then fails with
     * NullPointerException on the call.
     */
    @Override
    public void run() {
        ((ConnectionErrorFragment) callback.target).showResult(code, snapshot);
    }
}
