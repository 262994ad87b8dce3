package app.webrtc;

import java.util.Collection;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.RosterListener;
import org.jxmpp.jid.Jid;

/**
 * Roster changes after the first load: new or changed entries may be pending subscriptions, so
 * they go through syncRosterEntries again. Presences are handled by PresenceListener.
 */
public final class RosterChangeListener implements RosterListener {
    public final XmppConnectionManager manager;

    public RosterChangeListener(XmppConnectionManager manager) {
        this.manager = manager;
    }

    @Override
    public void entriesAdded(Collection<Jid> addresses) {
        manager.syncRosterEntries();
    }

    @Override
    public void entriesUpdated(Collection<Jid> addresses) {
        manager.syncRosterEntries();
    }

    @Override
    public void entriesDeleted(Collection<Jid> addresses) {
    }

    @Override
    public void presenceChanged(Presence presence) {
    }
}
