/*
 * Deferred teardown chosen by kind. Kind 1 treats target as a WebRtcSession and closes it with
 * reason; other kinds do nothing.
 */
package com.google.android.material.navigation;

import app.webrtc.WebRtcSession;

/**
 * App Runnable that R8 parked in this package. Kind 1 (the only one built): the teardown that
 * WebRtcSession.scheduleReconnect queues on the session's executor; it closes the peer connection
 * and its channels with the given reason (WebRtcSession.closeConnection).
 */
public final class CloseConnectionTask implements Runnable {
    public final int reason;
    public final int kind;
    public final Object target;

    public CloseConnectionTask(int reason, int kind, Object target) {
        this.reason = reason;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 1) {
            WebRtcSession session = (WebRtcSession) target;
            // When the session's handler is null the close is skipped, so the task has no effect
            // for a session in that state.
            if (session.handler != null) {
                WebRtcSession.closeConnection(session, reason);
            }
        }
    }
}
