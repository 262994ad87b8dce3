package app.webrtc;

import java.util.Collection;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.RosterListener;
import org.jxmpp.jid.Jid;

/**
 * Roster changes after the first load. Pending subscriptions are completed by the pairing
 * handlers and at login (syncRosterEntries); asking again on every change would re-add a device
 * the user just deleted. Presences are handled by PresenceListener.
 */
public final class RosterChangeListener implements RosterListener {
    public final XmppConnectionManager manager;

    public RosterChangeListener(XmppConnectionManager manager) {
        this.manager = manager;
    }

    @Override
    public void entriesAdded(Collection<Jid> addresses) {
    }

    @Override
    public void entriesUpdated(Collection<Jid> addresses) {
    }

    @Override
    public void entriesDeleted(Collection<Jid> addresses) {
    }

    @Override
    public void presenceChanged(Presence presence) {
    }
}
