/*
 * Runs one RPC request that came in over WebRTC. run() asks the handler for a reply and, only when
 * one comes back at once, passes it to the responder for sending.
 */
package app.webrtc;

import org.json.JSONObject;
import org.jxmpp.jid.Jid;

import app.scan.ControlHolder;

/**
 * An RPC request that came in on a WebRTC session, run on the CommandDispatcher's thread. The
 * command's reply (a type-4 ControlHolder: command, params) goes back to the peer through
 * responder; a command without an immediate reply sends nothing.
 */
public final class RpcRequestTask implements Runnable {
    public final ResponseHandler handler;
    public final String command;
    public final JSONObject params;
    public final Jid from;
    public final SessionEvents responder;
    public final ServiceCallback connection;

    public RpcRequestTask(ResponseHandler handler, String command, JSONObject params, Jid from, SessionEvents responder, ServiceCallback connection) {
        this.handler = handler;
        this.command = command;
        this.params = params;
        this.from = from;
        this.responder = responder;
        this.connection = connection;
    }

    @Override
    public void run() {
        // onRequest returns null for handlers that are not kind 2, so such a task sends nothing.
        ControlHolder reply = handler.onRequest(command, params, from);
        if (reply != null) {
            // The reply is handed over unchanged, as the ControlHolder the dispatcher built.
            responder.onMessage(reply);
        }
    }
}
