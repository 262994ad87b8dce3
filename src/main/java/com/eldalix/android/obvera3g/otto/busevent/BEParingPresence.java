/*
 * Immutable bus event pairing a presence sender's address with its presence type. Subscribers can
 * handle pairing requests and replies without reading the raw stanza.
 */
package com.eldalix.android.obvera3g.otto.busevent;

import org.jivesoftware.smack.packet.Presence;
import org.jxmpp.jid.Jid;

/**
 * A pairing presence (subscribe, subscribed or unsubscribed) from another device.
 */
public class BEParingPresence {
    public final Jid from;
    public final Presence.Type type;

    public BEParingPresence(Jid from, Presence.Type type) {
        this.from = from;
        this.type = type;
    }
}
