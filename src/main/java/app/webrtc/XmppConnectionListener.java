/*
 * Forwards Smack connection-lifecycle callbacks to the owning manager. On a close or an error, it
 * sets state 1 and asks for a reconnect; authentication and connect callbacks are ignored.
 */
package app.webrtc;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

public final class XmppConnectionListener implements ConnectionListener {
    public final XmppConnectionManager owner;
    public XmppConnectionListener(XmppConnectionManager xmppConnectionManager) {
        owner = xmppConnectionManager;
    }

    @Override
    public final void authenticated(XMPPConnection xmppConnection, boolean b) {
    }

    @Override
    public final void connected(XMPPConnection xmppConnection) {
    }

    @Override
    public final void connectionClosed() {
        owner.setState(1, false);
        // A normal close reconnects unless manualDisconnect is set, while a close on error always
        // reconnects.
        if (!owner.manualDisconnect) owner.scheduleReconnect();

    }

    @Override
    public final void connectionClosedOnError(Exception e) {
        owner.setState(1, false);
        owner.scheduleReconnect();
    }
}
