/*
 * Immutable bus event holding a station presence's sender, type and status string. getJid exposes
 * the same sender for code that expects an accessor rather than the field.
 */
package com.eldalix.android.obvera3g.otto.busevent;

import org.jivesoftware.smack.packet.Presence;
import org.jxmpp.jid.Jid;

/**
 * A presence of a station (stations announce themselves with priority 88): its address, type and
 * status (the role, e.g. "sender"; "MY-UNKNOWN" when it had none).
 */
public class BEStationPresence {
    public final Jid from;
    public final Presence.Type type;
    public final String status;

    public BEStationPresence(Jid from, Presence.Type type, String status) {
        this.from = from;
        this.type = type;
        this.status = status;
    }

    /**
     * Returns the from field unchanged.
     */
    public Jid getJid() {
        return from;
    }
}
