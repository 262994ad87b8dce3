/*
 * Immutable event: which constructor ran fixes connected. closeCode is -1 unless the close reason
 * equals CLOSE_REASON_PING_TIMEOUT, which maps to CLOSE_CODE_PING_TIMEOUT.
 */
package com.eldalix.android.obvera3g.communication;

import app.station.StationConnection;

/**
 * Posted when the WebRTC link to a station comes up (one-argument constructor) or is closed (with
 * the close reason).
 */
public class BEWebRtcConnectionState {
    /** Close reason 2: the heartbeat went unanswered. */
    public static final int CLOSE_REASON_PING_TIMEOUT = 2;
    /**
     * Example: reason 2 gives closeCode -11, while reason 1 or any other gives -1.
     */
    public static final int CLOSE_CODE_PING_TIMEOUT = -11;

    public final StationConnection station;
    public final boolean connected;
    public final int closeCode;

    public BEWebRtcConnectionState(StationConnection station) {
        this.station = station;
        this.connected = true;
        // An open link also carries -1.
        closeCode = -1;
    }

    public BEWebRtcConnectionState(StationConnection station, int reason) {
        this.station = station;
        this.connected = false;
        if (CLOSE_REASON_PING_TIMEOUT == reason) {
            closeCode = CLOSE_CODE_PING_TIMEOUT;
        } else {
            closeCode = -1;
        }
    }
}
