/*
 * Replies to one RPC request over the session's control data channel. When a message arrives, it
 * builds an rpc-response signal message holding the message's method name, its JSON parameters and
 * the original request's id, then encodes and sends it. Nothing is sent unless the control channel
 * is both marked open and present.
 */
package app.webrtc;

import app.scan.ControlHolder;
import org.json.JSONObject;
import org.webrtc.DataChannel;
import signaling.SignalMessage;

public final class RpcResponder implements SessionEvents {
    public final WebRtcSession mSession;
    public final SignalMessage mRequest;

    public RpcResponder(final WebRtcSession session, final SignalMessage message) {
        mSession = session;
        mRequest = message;
    }

    @Override
    public void onStart() { }

    @Override
    public void onMessage(final ControlHolder message) {
        final WebRtcSession manager = mSession;
        final boolean responder = manager.controlOpen;
        if(!responder) return;
        final DataChannel channel = manager.controlChannel;
        if(channel == null) return;
        if(!mRequest.isResponse) {
            message.secondary.toString();
        }
        final SignalMessage replyMessage = new SignalMessage();
        replyMessage.method = (String) message.primary;
        replyMessage.parameters = (JSONObject) message.secondary;
        replyMessage.type = "rpc-response";
        // Copying the request id into the reply lets the remote side match this response to its
        // request.
        replyMessage.id = mRequest.id;
        channel.send(replyMessage.encode());
    }
}
