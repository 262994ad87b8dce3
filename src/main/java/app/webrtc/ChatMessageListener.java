/*
 * Parses each incoming chat message as JSON. For each well-formed one it first notifies the
 * station's own listener, then posts delivery of the command and params to the dispatcher's
 * handler, so the manager's listener runs off the connection's thread. A message is dropped when
 * parsing fails, when no listener is set or when the sender is unknown.
 */
package app.webrtc;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.json.JSONException;
import org.json.JSONObject;
import org.jxmpp.jid.Jid;

/**
 * Chat messages carry station messages as JSON {"command", "params"} (see sendCommand). They go
 * to the manager's listener (ResponseHandler kind 2) on the dispatcher's thread. Other bodies
 * are dropped.
 */
public final class ChatMessageListener implements StanzaListener {
    public final XmppConnectionManager manager;

    public ChatMessageListener(XmppConnectionManager manager) {
        this.manager = manager;
    }

    @Override
    public void processStanza(Stanza packet) {
        if (!(packet instanceof Message)) {
            return;
        }
        Message message = (Message) packet;
        final Jid from = message.getFrom();
        final String command;
        final JSONObject params;
        try {
            // Malformed JSON or a missing "command" ends in a caught exception and a silent
            // return; params may be null, since optJSONObject gives null when the key is absent.
            JSONObject root = new JSONObject(message.getBody());
            command = root.getString("command");
            params = root.optJSONObject("params");
        } catch (JSONException | NullPointerException e) {
            return;
        }
        // The listener is read once into a local, so the null check, the dispatcher lookup and the
        // posted Runnable all use the same instance.
        final ResponseHandler listener = manager.listener;
        if (listener == null || from == null) {
            return;
        }
        // The station's own listener (keyed by its bare address) sees the stanza first
        manager.notifyStationListener(from, packet);
        ((CommandDispatcher) listener.dispatcher).handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onMessage(command, params, from);
            }
        });
    }
}
