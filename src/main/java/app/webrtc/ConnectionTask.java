/*
 * One Runnable type covers three deferred jobs of XmppConnectionManager, chosen by kind when the
 * task is built. run() only switches on kind and calls back into the manager.
 */
package app.webrtc;

import org.jivesoftware.smack.AbstractXMPPConnection;

/**
 * Tasks of XmppConnectionManager, by kind: 0 the delayed reconnect, 1 the state timeout (25 s
 * after leaving state 3 without coming back: the phase becomes 2 and the state is reported
 * again), 2 the closing of the connection on the disconnector thread.
 */
public final class ConnectionTask implements Runnable {
    public final XmppConnectionManager manager;
    public final int kind;

    public ConnectionTask(XmppConnectionManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public void run() {
        XmppConnectionManager manager = this.manager;
        switch (kind) {
            case 0:
                manager.handleState(3);
                break;
            case 1:
                // The timeout does nothing when the state is back at 3 by the time it runs, so a
                // connection that recovered is not reported as timed out.
                if (manager.state != 3) {
                    manager.connectionPhase = 2;
                    manager.setState(manager.state, true);
                }
                break;
            // Every kind other than 0 and 1 lands here. The connection is read into a local once,
            // so the null check and the disconnect call see the same object.
            default: {
                AbstractXMPPConnection connection = manager.connection;
                if (connection != null) {
                    connection.disconnect();
                }
                break;
            }
        }
    }
}
