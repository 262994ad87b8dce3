/*
 * Keep-alive state for one StationConnectionState. It holds lastActivity, set by stanzas and
 * refreshes, and the timeout task that connect and refreshKeepAlive post 33000 ms ahead.
 */
package app.station;

import app.dispatch.DispatchRunnable;

public final class KeepAliveTimer {
    public long lastActivity;

    public final StationConnectionState state;
    public final DispatchRunnable timeoutTask;

    public KeepAliveTimer(StationConnectionState state) {
        this.state = state;
        this.timeoutTask = new DispatchRunnable(this, 5);
    }
}
