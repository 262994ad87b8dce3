/*
 * Single-method callback that hands an RPC reply's command and params to whoever waits on its
 * packet id.
 */
package app.webrtc;

import org.json.JSONObject;

/**
 * Receives RPC replies (result IQs over XMPP, "rpc-response" over WebRTC) by packet id.
 */
public interface ResponseListener {
    void onResponse(String packetId, String command, JSONObject params);
}
