/*
 * Serves two roles, picked by kind. With kind -1 it is a send callback that reports an RPC
 * request's send result to a SessionManager. With any other kind it only holds the fields of a
 * stats poller, which other classes read and write.
 */
package binding;

import androidx.fragment.app.SessionManager;

import app.monitor.commands.MonitorCommand;
import app.webrtc.SendCallback;
import app.webrtc.WebRtcSession;
import signaling.SignalMessage;

/**
 * App class that R8 merged under this name; kind picks the role:
 * <ul>
 * <li>-1: send callback of an RPC request that WebRtcSession.sendEvent put on the control
 * channel: once the buffer went out, the send listener (SessionManager) learns the request id, which the
 * rpc-response carries back; a send error tells it the request did not go out.</li>
 * <li>other kinds: the connection-stats poller read by PeerTask and StatsReportObserver:
 * statsState (Boolean[1], true = stopped; slot 0 is also the lock), peerConnection, handler and
 * task (the Runnable posted again 5 s after each report).</li>
 * </ul>
 */
public final class BottomBarBinding implements SendCallback {
    public final int kind;
    public WebRtcSession session;
    public MonitorCommand request;
    public SessionManager listener;
    public SignalMessage message;

    /**
     * Starts at FALSE, meaning the poller is not stopped; each instance gets its own one-slot
     * array.
     */
    public Object statsState = new Boolean[]{Boolean.FALSE};
    public Object peerConnection;
    public Object handler;
    public Object task;

    public BottomBarBinding(int kind) {
        this.kind = kind;
    }

    public BottomBarBinding(WebRtcSession session, MonitorCommand request, SessionManager listener, SignalMessage message) {
        this.kind = -1;
        this.session = session;
        this.request = request;
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void onComplete(Object error) {
        // Instances of any other kind, or without a listener, ignore the callback.
        if (kind != -1 || listener == null) {
            return;
        }
        if (error == null) {
            // message is set only by the four-argument constructor, which also fixes kind at -1,
            // so it is present whenever this line runs.
            listener.b(message.id);
        } else {
            listener.a();
        }
    }
}
