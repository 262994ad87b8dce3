package com.eldalix.android.obvera3g.otto.busevent;

import org.jxmpp.jid.Jid;
import org.webrtc.SessionDescription;

/**
 * An SDP offer or answer that a station sent over XMPP: a = the description, b = the sender.
 * WebRtcSession takes it when b is its own station.
 */
public final class BEWebRtcRemoteSessionDescription {
    public final SessionDescription a;
    public final Jid b;

    public BEWebRtcRemoteSessionDescription(Jid sender, SessionDescription description) {
        this.b = sender;
        this.a = description;
    }
}
