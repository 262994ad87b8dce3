/*
 * Turns the station's WebRTC SDP offer into a SessionDescription and posts it on the bus with the
 * sender. Both "sdp" and "type" must be present, or the message is dropped.
 */
package app.station.message;

import com.eldalix.android.obvera3g.otto.busevent.BEWebRtcRemoteSessionDescription;

import app.monitor2.Analytics;
import org.jxmpp.jid.Jid;

import org.json.JSONException;
import org.webrtc.SessionDescription;

/**
 * WebRTC SDP offer from station
 */
public final class WebRtcOfferMessage extends StationMessage {
    public String sdp;
    public WebRtcOfferMessage() {
        super("WebRTC_CreateOffer");
    }

    @Override
    public void onPacket(Jid senderPeer) {

        try {
            sdp = json.getString("sdp");
            // The value of "type" is not used; only its presence is checked, and the description
            // is always built as OFFER.
            json.getString("type");
        } catch (JSONException e) {
            return;
        }

        Analytics.tracker.post(new BEWebRtcRemoteSessionDescription(senderPeer,
                new SessionDescription(SessionDescription.Type.OFFER, sdp)));
    }

    @Override
    public boolean isReplyable() {
        return true;
    }
}
