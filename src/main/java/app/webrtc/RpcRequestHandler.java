/*
 * Bridges Smack's IQ request handling to the CommandDispatcher. handleIQRequest posts the command
 * to the dispatcher's handler as a FutureTask, blocks on it for up to 10 seconds, then wraps a
 * non-null reply in a result IQ addressed back to the sender. Every failure path returns null.
 */
package app.webrtc;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.iqrequest.AbstractIqRequestHandler;
import org.jivesoftware.smack.iqrequest.IQRequestHandler;
import org.jivesoftware.smack.packet.IQ;
import org.json.JSONObject;
import org.jxmpp.jid.Jid;

import app.callbacks.RpcRequest;
import app.scan.ControlHolder;
import app.xmpp.rpc.RpcRequestIq;

/**
 * Incoming RPC requests (query in jabber:iq:rpc). The command runs on the dispatcher's thread;
 * its reply goes back as a result IQ (RpcRequest) with the request's id. No reply (unknown
 * command, refused sender, a reply sent later, or 10 s without an answer) sends nothing.
 */
public final class RpcRequestHandler extends AbstractIqRequestHandler {
    public final XmppConnectionManager manager;

    public RpcRequestHandler(XmppConnectionManager manager, IQ.Type type, IQRequestHandler.Mode mode) {
        // Registers for the query element in the jabber:iq:rpc namespace; the caller chooses the
        // IQ type and mode.
        super("query", "jabber:iq:rpc", type, mode);
        this.manager = manager;
    }

    @Override
    public IQ handleIQRequest(IQ iq) {
        if (!(iq instanceof RpcRequestIq)) {
            return null;
        }
        final RpcRequestIq request = (RpcRequestIq) iq;
        final ResponseHandler listener = manager.listener;
        final Jid from = request.getFrom();
        if (listener == null || from == null) {
            return null;
        }
        // The station's own listener (keyed by its bare address) sees the stanza first
        manager.notifyStationListener(from, iq);
        FutureTask<ControlHolder> task = new FutureTask<>(new Callable<ControlHolder>() {
            @Override
            public ControlHolder call() {
                return listener.onRequest(request.methodName, request.params, from);
            }
        });
        ((CommandDispatcher) listener.dispatcher).handler.post(task);
        ControlHolder reply;
        try {
            // The XMPP thread waits here. A timeout, an interruption or an exception thrown by the
            // command all end in the catch below.
            reply = task.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            return null;
        }
        if (reply == null) {
            return null;
        }
        RpcRequest result = new RpcRequest();
        result.command = (String) reply.primary;
        // A missing or non-JSONObject secondary becomes an empty params object, so the result
        // always carries params.
        result.params = reply.secondary instanceof JSONObject ? (JSONObject) reply.secondary : new JSONObject();
        result.setType(IQ.Type.result);
        result.setTo(from);
        // Copying the request's stanza id lets the requester match this result to its request.
        result.setStanzaId(request.getStanzaId());
        return result;
    }
}
