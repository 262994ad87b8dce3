/*
 * Runs on the station handler. It takes the shared StationConnectionState from the KeepAliveTimer
 * that the thread's owner wraps, marks the station not ready, and starts a new connection attempt
 * from the beginning.
 */
package com.google.android.material.datepicker;

import app.station.ConnectivityCheckThread;
import app.station.KeepAliveTimer;
import app.station.StationConnectionState;

/**
 * Posted on the station handler when the connectivity probe of a silent station succeeded (kind 1):
 * the network is up, so the station itself stopped answering. Like the no-network branch of the
 * keep-alive check, the attempt is set to -1 and a retry starts at once. As after the 17 s retry
 * check, the station counts as not ready until it answers the status request, so the
 * lost-connection alarm is armed and a live station cancels it by answering. elapsed is how long
 * the station had been silent (ms).
 */
public final class StationRetryTask implements Runnable {
    public final ConnectivityCheckThread thread;
    public final long elapsed;
    public final int kind;

    public StationRetryTask(ConnectivityCheckThread thread, long elapsed, int kind) {
        this.thread = thread;
        this.elapsed = elapsed;
        this.kind = kind;
    }

    @Override
    public void run() {
        // owner.target must be the KeepAliveTimer. Any other target throws ClassCastException
        // before the state changes.
        StationConnectionState state = ((KeepAliveTimer) thread.owner.target).state;
        state.ready = false;
        state.attempt = -1;
        // Both fields are set before this call, so retry() already sees the reset values.
        state.stationState.retry();
    }
}
