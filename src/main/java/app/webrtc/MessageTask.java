/*
 * Carries one message's command, params and sender so that delivery can be posted as a Runnable;
 * run() only forwards them to the handler.
 */
package app.webrtc;

import org.json.JSONObject;
import org.jxmpp.jid.Jid;

/**
 * A station message that came in on a WebRTC session, delivered on the CommandDispatcher's thread.
 */
public final class MessageTask implements Runnable {
    public final ResponseHandler handler;
    public final String command;
    public final JSONObject params;
    public final Jid from;
    public final ServiceCallback connection;

    public MessageTask(ResponseHandler handler, String command, JSONObject params, Jid from, ServiceCallback connection) {
        this.handler = handler;
        this.command = command;
        this.params = params;
        this.from = from;
        this.connection = connection;
    }

    @Override
    public void run() {
        // onMessage acts only for kind-2 handlers, so a task built with any other kind does
        // nothing when run.
        handler.onMessage(command, params, from);
    }
}
