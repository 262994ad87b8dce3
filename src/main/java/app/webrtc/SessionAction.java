/*
 * Runnable posted by PeerSessionCallbacks after a host lookup; every action value, success or
 * error, calls connectToXmpp on the owner's XmppConnectionManager, so both lookup outcomes lead to
 * a connection attempt.
 */
package app.webrtc;

public final class SessionAction implements Runnable
{
    public final int action;

    public final PeerSessionCallbacks owner;

    public SessionAction(PeerSessionCallbacks owner, int action)
    {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        int action = this.action;
        PeerSessionCallbacks owner = this.owner;
        // Case 0 and the default branch make the same call, so the action value does not change
        // the result.
        switch(action)
        {
            case 0:
                XmppConnectionManager.connectToXmpp((XmppConnectionManager)owner.callback);
                break;
                default:
                XmppConnectionManager.connectToXmpp((XmppConnectionManager)owner.callback);
                break;
        }
    }

}
