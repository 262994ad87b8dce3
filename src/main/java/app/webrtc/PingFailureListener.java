/*
 * When Smack reports a failed server ping, resets the owning manager's retry counter to zero and
 * asks it to schedule a reconnect.
 */
package app.webrtc;

import org.jivesoftware.smackx.ping.PingFailedListener;

public final class PingFailureListener implements PingFailedListener {
    public final XmppConnectionManager owner;
    public PingFailureListener(XmppConnectionManager xmppConnectionManager) {
        owner = xmppConnectionManager;
    }

    @Override
    public final void pingFailed() {
        owner.retryCount = 0;
        owner.scheduleReconnect();
    }
}
