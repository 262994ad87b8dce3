/*
 * Bundles several roles selected by kind. For kind 0, B and A pick a transport per station, and
 * RPC replies are matched to callbacks by packet id through the pending and early maps under this
 * object's lock. A reply can arrive before or after onSent, and the callback then gets either the
 * reply or a timeout error, not both. Kind 22 turns a pairing-code response into a roster
 * subscription, or posts an error dialog to the UI handler. Kind 21 switches activity-log rows
 * between playing and idle looks around ActivityLogFragment's player.
 */
package androidx.appcompat.app;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;

import java.util.HashMap;

import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.roster.Roster;
import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.json.JSONException;
import org.json.JSONObject;

import com.eldalix.android.obvera3g.communication.exception.RpcTimeoutException;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;

import app.monitor.commands.MonitorCommand;
import app.pairing.ErrorDialogTask;
import app.pairing.PairingPresenceHandler;
import app.station.StationConnection;
import app.ui.ActivityLogFragment;
import app.ui.LogDetailHolder;
import app.ui.PlaybackSeekListener;
import app.station.message.StationMessage;
import app.webrtc.ServiceCallback;
import app.webrtc.WebRtcSession;
import app.webrtc.XmppConnectionManager;
import rpc.RpcCallback;

/**
 * App class that R8 merged into the androidx.appcompat.app package: one class for several small
 * roles, told apart by kind (and the constructor used). Roles, by kind:
 * <ul>
 * <li>0: the command sender of MonitorService (MonitorService.dispatcher): sends RPC commands and
 * station messages to a station, over the station's WebRTC session when it is connected, else
 * over XMPP, and hands RPC replies to the callback given with the request (matched by packet
 * id).</li>
 * <li>22: reply of the pairing-code lookup (ParentStationCodeFragment): e = the
 * PairingPresenceHandler, f = the activity, g = a Handler of the UI thread.</li>
 * <li>23: account record of a registered device (RegisterCallback): e = the device JID, f = the
 * device name (full name), g = its token (password).</li>
 * <li>21: playback of one activity-log row at a time (ActivityLogFragment.dispatcher, and the
 * night-mode log's seek bars): e = the row (LogDetailHolder) that plays or played last, f = its
 * Event, g = the owner (the ActivityLogFragment, or the PSNightModeActivityLogView).</li>
 * </ul>
 * Other kinds are added by the code that builds them.
 */
public class d_2 implements app.webrtc.SendCallback {
    /**
     * The kind 0 methods rely on xmpp, which only the single-argument constructor sets.
     */
    public final int kind;
    public Object e;
    public Object f;
    public Object g;

    /** Kind 0: XMPP side used when a station has no connected WebRTC session. */
    public final XmppConnectionManager xmpp;
    /** Kind 0: callbacks of RPCs sent and not answered yet, by packet id. */
    public final HashMap<String, RpcCallback> pending = new HashMap<>();
    /**
     * Kind 0: replies (command, params) that came before their request's onSent, by packet id. The
     * channel calls onSent only after the request went out, so a quick reply can come first.
     */
    public final HashMap<String, Object[]> early = new HashMap<>();

    /** Command sender (kind 0). */
    public d_2(XmppConnectionManager xmpp) {
        this.kind = 0;
        this.xmpp = xmpp;
    }

    public d_2(Object e, int kind) {
        this.kind = kind;
        this.e = e;
        this.xmpp = null;
    }

    public d_2(Object e, Object f, Object g, int kind) {
        this.kind = kind;
        this.e = e;
        this.f = f;
        this.g = g;
        this.xmpp = null;
    }

    public d_2(Object e, Object f, Object g, int kind, int unused) {
        this(e, f, g, kind);
    }

    /** Kind 0: the session that carries traffic to station right now. */
    public final ServiceCallback channelFor(StationConnection station) {
        // WebRTC is used only when a session exists and reports connected; otherwise, including
        // when client is null, XMPP carries the traffic.
        WebRtcSession session = station.client;
        if (session != null && session.isConnected()) {
            return session;
        }
        return xmpp;
    }

    /**
     * Kind 0: sends an RPC command to station. callback gets the reply, or an error when no
     * connection could take the request.
     */
    public final void B(MonitorCommand command, RpcCallback callback, StationConnection station) {
        ServiceCallback channel = channelFor(station);
        // The channel is chosen on every call, so commands sent one after another can travel by
        // different transports if the session connects or drops in between.
        channel.sendEvent(command, station.jid.toString(), new androidx.fragment.app.SessionManager(this, callback));
    }

    /** Kind 0: sends a station message (no reply expected). */
    public final void A(StationMessage message, StationConnection station) {
        ServiceCallback channel = channelFor(station);
        // No listener is passed, so a failed send is not reported back to the caller.
        channel.sendCommand(message, station.jid.toString(), null);
    }

    /** Kind 0: the same as A (the name the settings command uses). */
    public final void sendMessage(StationMessage message, StationConnection station) {
        A(message, station);
    }

    /**
     * Kind 0: the request went out under packetId; its reply goes to callback (at once, here, when
     * it came already). Without a reply within the reply timeout (10 s) it ends in
     * callback.onError(RpcTimeoutException).
     */
    public final void onSent(String packetId, RpcCallback callback) {
        Object[] reply;
        // One lock covers both maps, so a reply racing this call is found either here in early or
        // later by onResponse in pending.
        synchronized (this) {
            reply = early.remove(packetId);
            // A null callback or packetId registers nothing and starts no timer; an early reply
            // for it is removed here and not delivered.
            if (reply == null && callback != null && packetId != null) {
                pending.put(packetId, callback);
                // The timeout runs on the XMPP handler's thread. remove(key, value) succeeds only
                // while this same callback is still waiting, so an answered request is not failed
                // afterwards.
                xmpp.handler.postDelayed(() -> {
                    boolean unanswered;
                    synchronized (this) {
                        unanswered = pending.remove(packetId, callback);
                    }
                    if (unanswered) {
                        callback.onError(new RpcTimeoutException());
                    }
                }, SmackConfiguration.getDefaultReplyTimeout());
            }
        }
        // Delivery happens outside the lock, so callback code does not run while holding this
        // object's lock.
        if (reply != null && callback != null) {
            // reply[0] holds the command and reply[1] the params, in the order onResponse stores
            // them.
            callback.onMessage((JSONObject) reply[1], (String) reply[0]);
        }
    }

    /** Kind 0: a reply (RPC result) arrived. One without a waiting request is kept for onSent. */
    public final void onResponse(String packetId, String command, JSONObject params) {
        RpcCallback callback;
        synchronized (this) {
            callback = pending.remove(packetId);
            if (callback == null) {
                // The reply is stored as command and then params, the layout onSent reads back.
                early.put(packetId, new Object[] {command, params});
            }
        }
        if (callback != null) {
            callback.onMessage(params, command);
        }
    }

    /**
     * Listener side used by ServiceCallback.sendCommand: a() when the message could not be sent
     * (offline), b(x) when it went out. The command sender passes no listener (null), so no
     * kind acts on them.
     */
    public void a() {
    }

    public void b(Object result) {
    }

    /**
     * SendCallback: a buffer of WebRtcSession.sendCommand went out (error null) or failed. Kind 19
     * (e = the session, f = the caller's listener, g = the message) tells the caller's listener;
     * a listener passed directly is told itself.
     */
    @Override
    public void onComplete(Object error) {
        // Kind 19 reports to the listener in f, which may be null. Other kinds report to
        // themselves, and their a() and b() do nothing.
        d_2 listener = kind == 19 ? (d_2) f : this;
        if (listener == null) {
            return;
        }
        // A null error means success and calls b(null); any error object calls a().
        if (error == null) {
            listener.b(null);
        } else {
            listener.a();
        }
    }

    /** Kind 22: the lookup request failed (no internet): the no-connection dialog. */
    public final void onLookupFailed() {
        ((Handler) g).post(new ErrorDialogTask(this, 1));
    }

    /**
     * Kind 22: the server answered the pairing code with the baby station's JID (a JSON object
     * with "jid"; any other answer or a non-2xx code means an unknown
     * code). The parent then asks that JID for a presence subscription; the baby station's
     * answer arrives at the PairingPresenceHandler (state 1).
     */
    public final void onLookupResult(int httpCode, String body) {
        String jidText = null;
        // Only a 2xx answer whose trimmed body starts with a brace is parsed. A 404, or a 200 with
        // plain text, leaves jidText null and leads to error dialog 0.
        if (httpCode >= 200 && httpCode < 300 && body != null) {
            String text = body.trim();
            if (text.startsWith("{")) {
                try {
                    // A missing "jid" key yields null here, and malformed JSON is swallowed,
                    // leaving jidText null.
                    jidText = new JSONObject(text).optString("jid", null);
                } catch (JSONException ignored) {
                }
            }
        }
        BareJid jid = null;
        // An empty jid string counts as an unknown code.
        if (jidText != null && jidText.length() > 0) {
            try {
                // Text that does not parse as a JID also leaves jid null.
                jid = JidCreate.bareFrom(jidText);
            } catch (Exception ignored) {
            }
        }
        // Error task 0 stands for an unknown code; task 1 is used when the server or XMPP cannot
        // be reached.
        if (jid == null) {
            ((Handler) g).post(new ErrorDialogTask(this, 0));
            return;
        }
        // The JID is stored on the presence handler before the subscription request, so it is
        // already set when the answer comes back.
        PairingPresenceHandler request = (PairingPresenceHandler) e;
        request.localDevice = jid;
        XmppConnectionManager manager = MonitorService.xmppManager;
        // Without an XMPP manager or a roster, no subscription can be requested, and error 1 is
        // shown.
        Roster roster = manager != null ? manager.getRoster() : null;
        if (roster == null) {
            ((Handler) g).post(new ErrorDialogTask(this, 1));
            return;
        }
        try {
            // The JID string doubles as the roster item's name, and no groups are given.
            roster.createItemAndRequestSubscription(jid, jid.toString(), null);
        } catch (Exception ex) {
            ex.printStackTrace();
            ((Handler) g).post(new ErrorDialogTask(this, 1));
        }
    }

    /** Kind 21: the row shows its seek bar and a stop icon while its recording plays. */
    public final void E(LogDetailHolder row) {
        // The duration and position come from the fragment's player, so playback must already have
        // started, as H ensures before calling this.
        ActivityLogFragment fragment = (ActivityLogFragment) g;
        row.switcher.setDisplayedChild(1);
        row.iconView.setImageResource(R.drawable.activity_log_stop);
        row.iconView.setContentDescription(fragment.getString(R.string.button_stop));
        row.shareButton.setVisibility(View.GONE);
        row.seekBar.setMax(fragment.player.getDuration());
        row.seekBar.setProgress(fragment.player.getCurrentPosition());
        // Every call attaches a new seek listener bound to this object.
        row.seekBar.setOnSeekBarChangeListener(new PlaybackSeekListener(this, 0));
    }

    /** Kind 21: the row goes back to its duration and play icon. */
    public final void D(LogDetailHolder row) {
        ActivityLogFragment fragment = (ActivityLogFragment) g;
        row.switcher.setDisplayedChild(0);
        row.iconView.setImageResource(R.drawable.activity_log_play);
        row.iconView.setContentDescription(fragment.getString(R.string.button_play));
        // Removing the listener and the pending progressRunnable stops both user seeks and queued
        // progress updates for this row.
        row.seekBar.setOnSeekBarChangeListener(null);
        if (fragment.progressRunnable != null) {
            fragment.handler.removeCallbacks(fragment.progressRunnable);
        }
    }

    /** Kind 21: plays the file for row; when it ends, the row shows its share button. */
    public final void H(String filePath, LogDetailHolder row) {
        // On completion the listener reads e, not row, so it resets whichever row is current when
        // playback ends.
        boolean started = ((ActivityLogFragment) g).startPlayback(filePath, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                LogDetailHolder current = (LogDetailHolder) e;
                if (current != null) {
                    D(current);
                    current.shareButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // If startPlayback reports false, the row keeps its idle look.
        if (started) {
            E(row);
        }
    }
}
