/*
 * Models the link from this station (role 1) to one parent station (role 2), built on
 * StationConnection's WebRTC session plus the parent's XMPP presence. The constructor fills
 * StationSettings from the parent's JSON; connect() then reads the roster status, sets
 * parentConnected and waitingForReceiver, and arms timeoutTask 20 s out. Because super.connect()
 * registers this object on Analytics.tracker and stop() unregisters it, the onEvent handlers run
 * only in between. They share parentConnected, waitingForReceiver and counters: the station is
 * removed from listener.station only while active and once neither the parent link nor the WebRTC
 * client is up, and link changes post a connection-changed bus event.
 */
package app.station;

import android.os.Handler;

import androidx.recyclerview.widget.VideoSettings;

import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.audio.AudioInitException;
import com.eldalix.android.obvera3g.communication.BEWebRtcConnectionState;
import com.eldalix.android.obvera3g.communication.BEXmppConnection;
import com.eldalix.android.obvera3g.otto.busevent.BEStationPresence;
import com.eldalix.android.obvera3g.otto.busevent.BusEvents;
import com.eldalix.android.obvera3g.service.MonitorService;

import app.media.AudioSink;
import camera.BitrateLimiter;
import app.dispatch.DispatchRunnable;
import app.dispatch.ServiceState;
import app.monitor2.Analytics;
import app.monitor2.SettingsManager;
import app.scan.ControlHolder;
import app.station.message.BatteryStateMessage;
import app.util.TimeFormatter;
import app.webrtc.XmppConnectionManager;

import androidx.appcompat.app.d_2;

import obvera.core.StationCallbacks;

import java.util.Objects;

import org.jivesoftware.smack.packet.Presence;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

public final class ParentStation extends StationConnection {

    public final StationCallbacks listener;
    public final StationSettings settings;
    /**
     * Set by connect() unless the roster status is "recieverconnected"; cleared by a
     * "senderconnected" or "senderconnectedmultiparent" presence, by stop() and by
     * disconnectWithCode(). While true, onEvent(BEStationPresence) tolerates statuses other than
     * "recieverconnected".
     */
    public boolean waitingForReceiver = false;

    /**
     * Zeroed in the constructor and reset() when the WebRTC link drops.
     */
    public final BitrateLimiter counters = new BitrateLimiter();

    public boolean timeoutPending = false;
    public VideoSettings scheduler;
    /**
     * True after connect() or XMPP state 3 until disconnectWithCode(); alone decides isActive()
     * and, together with the WebRTC client, isUsable().
     */
    public boolean parentConnected;
    /** Told of the battery state carried by compact control messages; may be null. */
    public battery.BatteryListener batteryListener;


    /**
     * Created in the constructor and released by stop(); a failed init is only reported.
     */
    public final AudioSink audioPlayer;

    /**
     * connect() removes any pending copy before reposting it 20000 ms out, and stop() cancels it.
     */
    public final DispatchRunnable timeoutTask = new DispatchRunnable(this, 6);
    public static final int DEFAULT_INDEX;

    static {
        DEFAULT_INDEX = 0;
    }

    @Override
    public final CapabilitySource getSettings() {
        return settings;
    }


    @Override
    public final boolean isUsable() {
        return parentConnected || isClientConnected();
    }

    public ParentStation(ServiceState holder, StationCallbacks listener, Jid destination, String name, JSONObject stationJson) {
        super(holder, destination, name, 1, 2);

        if (localRole != 1 || remoteRole != 2) {
            throw new IllegalArgumentException("Currently, we support only one Baby Station connected to one Parent station.");
        }

        // Must exist before parseStationJson(), which writes apiVersion, features and stationInfo
        // into it.
        this.settings = new StationSettings(MyApp.appContext);

        parseStationJson(stationJson);

        this.listener = listener;

        BitrateLimiter counters = this.counters;
        // Fields are written while holding the limiter's own monitor, so code synchronizing on the
        // same object sees the reset as a whole.
        synchronized (counters) {
            counters.throttled = false;
            counters.waitingForKeyFrame = false;
            counters.lastSentCount = 0;
            counters.sentCount = 0;
            counters.lastSentTime = 0;
            counters.windowStart = 0;
        }

        this.audioPlayer = new AudioSink(MyApp.appContext, false);

        // Construction still succeeds when audio fails; the AudioInitException is reported, not
        // thrown.
        if (!this.audioPlayer.isInitialized()) {
            TimeFormatter.reportException(new AudioInitException("Cannot init audio on ParentConnectedStation."));
        }
    }

    /**
     * Reads optional keys of the shape
     * {"apiVersion":n,"stationSettings":{"functions":[...]},"version":{...}}; null or empty input
     * leaves settings at their defaults. Values set before a JSONException stay: a non-numeric
     * apiVersion such as "x" aborts at once, skipping functions and version.
     */
    private void parseStationJson(JSONObject json) {

        if (json == null || json.length() == 0) {
            return;
        }

        try {

            if (json.has("apiVersion")) {
                this.settings.apiVersion = json.getInt("apiVersion");
            }

            if (json.has("stationSettings")) {
                JSONObject settings = json.getJSONObject("stationSettings");
                if (settings.has("functions")) {
                    JSONArray array = settings.getJSONArray("functions");
                    ControlHolder holder = this.settings.features;
                    // getClass() here only forces a NullPointerException if features is null.
                    holder.getClass();

                    try {
                        // An entry that can't be read ends this loop but keeps earlier names, and
                        // parsing continues with "version"; names go into a HashSet, so duplicates
                        // are stored once.
                        for (int i = 0; i < array.length(); i++) {
                            String str = array.getString(i);
                            ((java.util.HashSet<String>) holder.primary).add(str);
                        }
                    } catch (JSONException e) {

                    }

                }
            }

            if (json.has("version")) {
                JSONObject version = json.getJSONObject("version");
                this.settings.stationInfo.applyVersion(version);
            }
        } catch (JSONException e) {

        }
    }


    @Override
    public final boolean isActive() {
        return parentConnected;
    }

    /**
     * True while the parent listens (eventStartListen until eventStopListen): the 20 s alive test
     * of timeoutTask is not sent then.
     */
    public final boolean isSuspended() {
        return timeoutPending;
    }

    /**
     * super.connect() runs first, replacing the WebRTC session and registering for bus events. A
     * missing roster or presence counts as not "recieverconnected", so waitingForReceiver becomes
     * true; a status of "senderconnected" also gives true.
     */
    @Override
    public final void connect() {
        super.connect();

        BareJid address = getAddress();

        XmppConnectionManager service = this.service;

        Presence presence = null;
        String status = null;
        if (service.getRoster() != null) {
            presence = service.getRoster().getPresence(address);
            if (presence != null) {
                status = presence.getStatus();
            }
        }

        if ((status != null && status.equals("recieverconnected"))) {
            waitingForReceiver = false;
        } else {
            waitingForReceiver = true;
        }

        parentConnected = true;
        timeoutPending = false;

        Handler handler = this.handler;
        DispatchRunnable action = timeoutTask;

        // Removing first means a repeated connect() restarts the 20 s wait instead of queuing a
        // second run.
        handler.removeCallbacks(action);
        handler.postDelayed(action, 20000L);
    }

    /**
     * Runs the base teardown (bus unregister, decoders, WebRTC disconnect) before cancelling the
     * timeout and releasing audioPlayer.
     */
    @Override
    public final void stop() {
        super.stop();
        waitingForReceiver = false;

        timeoutPending = false;
        this.handler.removeCallbacks(timeoutTask);
        this.audioPlayer.release();
    }

    /**
     * Clears both parent flags, then asks listener.station to remove this connection with reason
     * only if the WebRTC client is also down and the station is still active; with WebRTC still up
     * the station stays and isUsable() remains true. The change event is posted either way.
     */
    public final void disconnectWithCode(int reason) {
        parentConnected = false;
        waitingForReceiver = false;

        if (!isClientConnected()) {
            StationCallbacks callbacks = this.listener;
            callbacks.getClass();
            if (this.active) {
                callbacks.station.removeConnection(reason, this);
            }
        }
        Analytics.tracker.post(new BusEvents.BabyStationManagerAnyConnectedStationConnectionChanged());
    }

    /**
     * Acts only on presence for this station's bare JID; an unparsable JID or another station
     * returns quietly. Unavailable presence or a null roster status disconnects with -10. Traced
     * outcomes: "recieverconnected" keeps the link; "senderconnected" clears waitingForReceiver
     * and then disconnects; any other status keeps the link only while waitingForReceiver is still
     * true.
     */
    public void onEvent(final BEStationPresence event) {

        Objects.toString(event.type);
        Objects.toString(event.getJid());

        Jid bareAddress = null;

        try {

            CharSequence value = event.getJid();
            bareAddress = JidCreate.from(value.toString()).asBareJid();
        } catch (XmppStringprepException e) {
            Objects.toString(event.getJid());
            return;
        }

        BareJid address = getAddress();
        boolean matches = bareAddress.equals(address);
        if (!matches) {
            bareAddress.toString();
            Objects.toString(getAddress());
            return;
        }

        if (event.type != Presence.Type.available) {
            disconnectWithCode(-10);
            return;
        }

        String remainder = this.service.getRoster().getPresence(this.jid.asBareJid()).getStatus();
        if (remainder == null) {
            this.disconnectWithCode(-10);
            return;
        }

        if (remainder.equals("senderconnected") || remainder.equals("senderconnectedmultiparent")) {
            this.waitingForReceiver = false;
        }
        if (!(this.waitingForReceiver ||
                remainder.equals("recieverconnected"))) {
            disconnectWithCode(-10);
        }
    }


    /**
     * A JSONException leaves the object partly filled, and the message is still handed on with
     * this station.
     */
    public void onEvent(final BusEvents.BatteryLevelChangedOnMyDevice event) {
        final d_2 dispatcher = MonitorService.communicationClient;
        double level = event.level;
        int state = event.state;
        int version = settings.apiVersion;

        BatteryStateMessage message = new BatteryStateMessage();
        message.json = new JSONObject();
        message.batteryLevel = level;

        try {
            // apiVersion 4 or later gets the level scaled and rounded, e.g. 0.87 becomes 87; older
            // peers get the raw 0.87.
            if (version >= 4) {
                message.json.put("level", Math.round(level * 100.0));
            } else {
                message.json.put("level", level);
            }

            message.json.put("state", state);
        } catch (JSONException e) {

        }

        dispatcher.A(message, this);
    }

    /**
     * Compares full JIDs, so events for other stations are ignored. On disconnect this station
     * stops being a viewer, counters reset, and it is removed with -10 only when parentConnected
     * is also false and active holds; a connect just posts the change event.
     */
    public void onEvent(final BEWebRtcConnectionState event) {
        boolean isForCurrentStation = event.station.jid.equals(jid);
        if (!isForCurrentStation) {
            return;
        }

        if (event.connected) {
            Analytics.tracker.post(new BusEvents.BabyStationManagerAnyConnectedStationConnectionChanged());
        } else {

            SettingsManager.getInstance().settings.removeViewer(this);

            counters.reset();
            if (!parentConnected) {
                StationCallbacks listener = this.listener;
                listener.getClass();
                if (active) {
                    listener.station.removeConnection(-10, this);
                }
            }

            Analytics.tracker.post(new BusEvents.BabyStationManagerAnyConnectedStationConnectionChanged());
        }
    }

    /**
     * State 3 marks the parent connected; every other state goes through disconnectWithCode(-1).
     */
    public void onEvent(final BEXmppConnection event) {
        if (event.state == 3) {
            parentConnected = true;
            Analytics.tracker.post(new BusEvents.BabyStationManagerAnyConnectedStationConnectionChanged());
        } else {
            disconnectWithCode(-1);
        }
    }
}
