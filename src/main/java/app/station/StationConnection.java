/*
 * Base for one remote station link: holds its JID, roles, the shared handler and context, the XMPP
 * manager, a video decoder and the current WebRtcSession. connect() replaces any existing session
 * with a new one wired to response handlers, registers this object on Analytics.tracker, and
 * starts WebRTC only for role 2 talking to role 1 with the "webRTC" feature. stop() undoes this:
 * it unregisters, drops the pending request, records the time in SharedPreferences, stops decoders
 * and disconnects. Subclasses supply settings, usability and activity.
 */
package app.station;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.eldalix.android.obvera3g.multimedia.video.VideoFfmpegDecoder;
import com.eldalix.android.obvera3g.service.MonitorService;

import camera.DeviceType;
import app.dispatch.ServiceState;
import app.monitor.commands.MonitorCommand;
import app.monitor2.Analytics;
import app.prefs.PrefKeys;
import app.util.TimeFormatter;
import app.webrtc.CommandDispatcher;
import app.webrtc.ResponseHandler;
import app.webrtc.WebRtcSession;
import app.webrtc.XmppConnectionManager;

import androidx.appcompat.app.d_2;

import java.util.Objects;

import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.Jid;

/**
 * Base class for a connection to a remote station.
 */
public abstract class StationConnection {

    /**
     * The name of the station.
     */
    public final String name;

    /**
     * The address of the remote station.
     */
    public final Jid jid;

    /**
     * The role of the local station.
     */
    public final int localRole;

    /**
     * The role of the remote station.
     */
    public final int remoteRole;

    /**
     * Handler used for delayed tasks.
     */
    public final Handler handler;


    /**
     * Application execution context.
     */
    public final Context context;

    /**
     * The XMPP connection manager.
     */
    public final XmppConnectionManager service;

    /**
     * The decoder of incoming video frames.
     */
    public final VideoFfmpegDecoder decoder;

    /**
     * Null until connect() and after disconnect(); replaced by the synchronized connect() and
     * cleared by disconnect().
     */
    public WebRtcSession client;

    /**
     * True from connect() until stop() finishes; subclasses check it before removing the
     * connection.
     */
    public boolean active;

    /**
     * Wall-clock milliseconds of the latest connect().
     */
    public long lastConnectTime;

    public StationConnection(final ServiceState dependencies, final Jid jid, String name, int localRole, int remoteRole) {
        this.name = name;
        this.jid = jid;
        this.localRole = localRole;
        this.remoteRole = remoteRole;

        decoder = new VideoFfmpegDecoder();
        handler = dependencies.handler;
        context = dependencies.context;
        // Read from a static field, so MonitorService.xmppConnectionManager must be set before any
        // station is built.
        service = MonitorService.xmppConnectionManager;

        final CharSequence host = jid.getLocalpartOrNull();
        if (host != null && host.length() >= 5) {
            host.charAt(host.length() - 5);
        }
    }

    /**
     * Detaches both RPC handlers, calls scheduleReconnect(1) and stopConnection(), then clears
     * client. A NullPointerException in these steps is swallowed; if it occurs before the last
     * step, client keeps its old value.
     */
    public final synchronized void disconnect() {
        if (client == null) {
            return;
        }

        try {
            Objects.toString(this.jid);
            final d_2 dispatcher = MonitorService.communicationClient;

            WebRtcSession webRTCSession = client;
            dispatcher.getClass();
            if (webRTCSession != null) {
                webRTCSession.rpcResponseHandler = null;
            }
            final CommandDispatcher lessDispatcher = MonitorService.commandDispatcher;

            WebRtcSession rtcClient = client;
            lessDispatcher.getClass();
            if (rtcClient != null) {
                rtcClient.rpcHandler = null;
            }
            client.scheduleReconnect(1);

            client.stopConnection();
            client = null;
        } catch (NullPointerException e) {

        }
    }

    public abstract CapabilitySource getSettings();

    public abstract boolean isUsable();

    public final boolean isClientConnected() {
        WebRtcSession session = client;
        return session != null && session.isConnected();
    }

    public final BareJid getAddress() {
        return jid.asBareJid();
    }

    public abstract boolean isActive();

    /**
     * Sends an RPC command to the remote station.
     *
     * @param command  The command to be sent.
     * @param callback The callback passed along with the command.
     */
    public final void sendRpc(final MonitorCommand command, final StationListener callback) {
        // With no communication client the command is dropped and a NullPointerException is
        // reported, not thrown.
        final d_2 dispatcher = MonitorService.communicationClient;
        if (dispatcher != null) {
            dispatcher.B(command, callback, this);
        } else {
            TimeFormatter.reportException(new NullPointerException("Cannot send RPC, communication client is null."));
        }
    }

    /**
     * Any old session is disconnected before the new one is built, so each station has one
     * session. Unlike sendRpc(), a null static dispatcher here throws through getClass().
     */
    public synchronized void connect() {
        lastConnectTime = System.currentTimeMillis();
        active = true;
        if (client != null) {
            disconnect();
        }

        WebRtcSession nextClient = new WebRtcSession(context, this);

        final d_2 dispatcher = MonitorService.communicationClient;
        dispatcher.getClass();

        nextClient.rpcResponseHandler = new ResponseHandler(0, dispatcher, nextClient);

        final CommandDispatcher fewerDispatcher = MonitorService.commandDispatcher;
        fewerDispatcher.getClass();

        nextClient.setRpcHandler(new ResponseHandler(2, fewerDispatcher, nextClient));

        client = nextClient;

        // The check keeps repeated connect() calls from registering twice.
        if (!Analytics.tracker.isRegistered(this)) {
            Analytics.tracker.register(this);
        }


        // For ParentStation (roles 1 and 2) this condition is false, so the session is not started
        // here.
        if (localRole == 2 && remoteRole == 1 &&
                getSettings().features.containsFeature("webRTC") &&
                !isClientConnected()) {
            client.startConnection();
        }
    }

    /**
     * The pending request is removed by bare JID, while the "lastConnections" time is keyed from
     * the full JID string. Decoders are stopped only if present, and active is cleared only after
     * disconnect().
     */
    public void stop() {
        Analytics.tracker.unregister(this);

        BareJid address = getAddress();

        this.service.requests.remove(address.toString());

        String barecast = this.jid.toString();

        final SharedPreferences preferences = context.getSharedPreferences("lastConnections", Context.MODE_PRIVATE);

        final String prefKey = PrefKeys.keyFor(barecast);

        final SharedPreferences.Editor writer = preferences.edit();
        writer.putLong(prefKey, System.currentTimeMillis());
        writer.apply();
        if (this.decoder.decoders.containsKey(DeviceType.TYPE_MOBILE)) {
            this.decoder.stopDecoder(DeviceType.TYPE_MOBILE);
        }
        if (this.decoder.decoders.containsKey(DeviceType.TYPE_WEAR)) {
            this.decoder.stopDecoder(DeviceType.TYPE_WEAR);
        }
        disconnect();
        active = false;
    }
}
