/*
 * Immutable bus event carrying one remote ICE candidate together with the station address it came
 * from. The constructor takes the sender first, the reverse of the field order.
 */
package com.eldalix.android.obvera3g.otto.busevent;

import org.jxmpp.jid.Jid;
import org.webrtc.IceCandidate;

/**
 * An ICE candidate that a station sent over XMPP, and its sender (from).
 */
public final class BEWebRtcRemoteIceCandidate {
    public final IceCandidate candidate;
    public final Jid from;

    public BEWebRtcRemoteIceCandidate(Jid sender, IceCandidate candidate) {
        this.from = sender;
        this.candidate = candidate;
    }
}
