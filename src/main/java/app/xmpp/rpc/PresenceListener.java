/*
 * Routes incoming presence stanzas. Subscribe, subscribed and unsubscribed presences become
 * pairing events posted to Analytics.tracker, and an unsubscribed one also passes the sender's
 * bare JID to MonitorService.onUnsubscribed. Any other presence with priority 88 is posted as a
 * station event carrying its status, or "MY-UNKNOWN" when it has none.
 */
package app.xmpp.rpc;

import com.eldalix.android.obvera3g.otto.busevent.BEParingPresence;
import com.eldalix.android.obvera3g.otto.busevent.BEStationPresence;
import com.eldalix.android.obvera3g.service.MonitorService;

import java.util.Objects;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;

import app.monitor2.Analytics;
import org.jxmpp.jid.Jid;

public final class PresenceListener implements StanzaListener {
	@Override
	public final void processStanza(final Stanza packet)  {
		// Assumes the listener receives only presence stanzas; any other stanza fails this cast.
		final Presence p = (Presence) packet;
		final Jid from = p.getFrom();

		if (p.getType().equals(Presence.Type.subscribe) ||
				p.getType().equals(Presence.Type.subscribed) ||
				p.getType().equals(Presence.Type.unsubscribed)) {
			Analytics.tracker.post(new BEParingPresence(from, p.getType()));

			if (p.getType().equals(Presence.Type.unsubscribed)) {

				Objects.toString(from);

				MonitorService.onUnsubscribed(from.asBareJid());
			}
		} else {
			// stations announce themselves with priority 88
			if (p.getType() != null && p.getPriority() == 88) {
				if (p.getStatus() != null) {
					Analytics.tracker.post(new BEStationPresence(from, p.getType(), p.getStatus()));
				} else {
					Analytics.tracker.post(new BEStationPresence(from, p.getType(), "MY-UNKNOWN"));
				}
			}
		}
	}
}
