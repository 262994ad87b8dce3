/*
 * Routes connection traffic by kind, casting untyped fields to the class each role needs. Kind 0
 * forwards replies to the command sender, kind 2 forwards requests and messages to the
 * CommandDispatcher, and kind 3 builds and sends the session's SDP. Each method checks kind first
 * and does nothing, or returns null, for roles it does not serve.
 */
package app.webrtc;

import org.jxmpp.jid.Jid;
import org.json.JSONObject;

import app.scan.ControlHolder;

/**
 * Routes traffic of one connection (XMPP or a station's WebRTC session). kind picks the role:
 * <ul>
 * <li>0: RPC replies go to the command sender (dispatcher = androidx.appcompat.app.d_2), which
 * hands them to the callback of the request.</li>
 * <li>2: incoming RPC requests and station messages go to the CommandDispatcher
 * (dispatcher).</li>
 * <li>3: a WebRTC session's own listener: session = the WebRtcSession, station = its
 * StationConnection.</li>
 * </ul>
 * connection is the ServiceCallback the traffic came in on (kinds 0 and 2).
 */
public final class ResponseHandler implements ResponseListener {
    public final int kind;
    public final Object dispatcher;
    public final Object connection;
    public final Object session;
    public final Object station;

    /**
     * session and station are the same objects as dispatcher and connection; the kind decides
     * which name a method reads, so one constructor serves every role.
     */
    public ResponseHandler(int kind, Object dispatcher, Object connection) {
        this.kind = kind;
        this.dispatcher = dispatcher;
        this.connection = connection;
        this.session = dispatcher;
        this.station = connection;
    }

    @Override
    public void onResponse(String packetId, String command, JSONObject params) {
        switch (kind) {
            case 0:
                ((androidx.appcompat.app.d_2) dispatcher).onResponse(packetId, command, params);
                break;
            // Replies that reach a handler of any other kind are dropped.
            default:
                break;
        }
    }

    /**
     * Kind 2: runs an RPC request; the reply is a type-4 ControlHolder (command, params) or null
     * when there is none (unknown command, sender refused, or a reply sent later).
     */
    public ControlHolder onRequest(String command, JSONObject params, Jid from) {
        if (kind != 2) {
            return null;
        }
        return ((CommandDispatcher) dispatcher).executeRequest(command, params, from);
    }

    /** Kind 2: delivers a station message. */
    public void onMessage(String command, JSONObject params, Jid from) {
        if (kind == 2) {
            ((CommandDispatcher) dispatcher).deliverMessage(command, params, from);
        }
    }

    /**
     * Kind 3: sends the session's local description (the offer, or the answer) to the station as
     * WebRTC_CreateOffer / WebRTC_CreateAnswer (sdp, type), through the command sender.
     */
    public void process() {
        if (kind != 3) {
            return;
        }
        WebRtcSession webRtc = (WebRtcSession) session;
        org.webrtc.PeerConnection pc = webRtc.peerConnection;
        // A missing peer connection gives a null description, which takes the same early return as
        // a description not set yet.
        org.webrtc.SessionDescription local = pc != null ? pc.getLocalDescription() : null;
        if (local == null || com.eldalix.android.obvera3g.service.MonitorService.dispatcher == null) {
            return;
        }
        // Only an OFFER builds an offer message; any other type builds the answer message.
        app.station.message.StationMessage message = local.type == org.webrtc.SessionDescription.Type.OFFER
                ? new app.station.message.WebRtcOfferMessage() : new app.station.message.WebRtcAnswerMessage();
        try {
            message.json = new JSONObject();
            message.json.put("sdp", local.description);
            // canonicalForm() gives the lowercase type name, for example "offer".
            message.json.put("type", local.type.canonicalForm());
        } catch (org.json.JSONException ignored) {
        }
        // The cast needs a kind-3 handler built with a StationConnection as its connection
        // argument.
        com.eldalix.android.obvera3g.service.MonitorService.dispatcher.A(message, (app.station.StationConnection) station);
    }
}
