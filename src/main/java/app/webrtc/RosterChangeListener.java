/*
 * Ignores roster entry changes and acts only on presence changes. Available presences also go to
 * the station's own listener. Every presence is then forwarded as a re-prioritised copy to the
 * manager's PresenceListener.
 */
package app.webrtc;

import java.util.Collection;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.RosterListener;
import org.jxmpp.jid.Jid;

/**
 * Roster changes after the first load. Pending subscriptions are completed by the pairing
 * handlers and at login (syncRosterEntries); asking again on every change would re-add a device
 * the user just deleted. Presences go on to PresenceListener from here, once the roster holds
 * them (a copy stamped with priority 88, the mark PresenceListener takes station presences by, as
 * the older connection class did; stations themselves announce with 99).
 */
public final class RosterChangeListener implements RosterListener {
    public final XmppConnectionManager manager;

    public RosterChangeListener(XmppConnectionManager manager) {
        this.manager = manager;
    }

    /**
     * Empty, as are the update and delete callbacks, so entry changes send no request.
     */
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
        // An available presence also goes to the station's own listener (keyed by its bare address)
        if (presence.getType() == Presence.Type.available) {
            manager.notifyStationListener(presence.getFrom(), presence);
        }
        // Only the copy gets the priority mark; the received presence is left as it was.
        Presence station = new Presence(presence);
        station.setPriority(88);
        manager.presenceListener.processStanza(station);
    }
}
