/*
 * Two mutable flags tied to one XmppConnectionManager, both starting false.
 */
package app.webrtc;

public final class SessionFlags
{
    public boolean enabled;
    public boolean active;
    public final XmppConnectionManager owner;

    public SessionFlags(XmppConnectionManager owner)
    {
        this.owner = owner;
        enabled = false;
        active = false;
    }
}
