package com.eldalix.android.obvera3g.otto.busevent;

import org.jxmpp.jid.Jid;
import org.webrtc.IceCandidate;

/**
 * An ICE candidate that a station sent over XMPP: a = the candidate, b = the sender.
 */
public final class BEWebRtcRemoteIceCandidate {
    public final IceCandidate a;
    public final Jid b;

    public BEWebRtcRemoteIceCandidate(Jid sender, IceCandidate candidate) {
        this.b = sender;
        this.a = candidate;
    }
}
