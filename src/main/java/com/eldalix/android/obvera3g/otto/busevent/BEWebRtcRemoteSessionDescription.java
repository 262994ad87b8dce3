/*
 * Immutable bus event carrying a remote SDP offer or answer and the address of the station that
 * sent it. The constructor takes the sender before the description.
 */
package com.eldalix.android.obvera3g.otto.busevent;

import org.jxmpp.jid.Jid;
import org.webrtc.SessionDescription;

/**
 * An SDP offer or answer that a station sent over XMPP, and its sender (from).
 * WebRtcSession takes it when from is its own station.
 */
public final class BEWebRtcRemoteSessionDescription {
    public final SessionDescription description;
    public final Jid from;

    public BEWebRtcRemoteSessionDescription(Jid sender, SessionDescription description) {
        this.from = sender;
        this.description = description;
    }
}
