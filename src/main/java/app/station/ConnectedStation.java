/*
 * Tracks one peer station link and parses the capability JSON that station sends. It reacts to
 * XMPP connection, roster presence and WebRTC events, and drives a StationConnectionState machine
 * reached through connectionState. connect arms a 33000 ms keep-alive timeout and registers a
 * StanzaTimestampListener under the station's bare address, so incoming stanzas refresh
 * lastActivity; stop undoes both and cancels the command handler's tick. The three onEvent
 * handlers change the machine's active, ready, attempt and status fields and then call
 * notifyStateChanged. tryWebRtcConnect checks the same feature set that applyStationInfo fills.
 */
package app.station;

import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.communication.BEWebRtcConnectionState;
import com.eldalix.android.obvera3g.communication.BEXmppConnection;
import com.eldalix.android.obvera3g.manager.connection.BEConnectedStationState;
import com.eldalix.android.obvera3g.otto.busevent.BEStationInfoUpdate;
import com.eldalix.android.obvera3g.otto.busevent.BEStationPresence;
import com.eldalix.android.obvera3g.service.MonitorService;

import playback.CommandHandler;
import app.connection.RemoteSettings;
import app.info.StationInfo;
import app.monitor2.Analytics;
import app.monitor2.FlagConstants;
import app.scan.ControlHolder;
import app.soundlist.LullabyPlayer;
import app.voicecommands.RemoteCommandPlayer;
import app.webrtc.XmppConnectionManager;
import monitoring.BabyStationStatus;
import monitoring.MonitoringController;

import java.util.Objects;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

public final class ConnectedStation extends StationConnection {
	
    public final BEConnectedStationState connectionState = new BEConnectedStationState(this);
    /**
     * Receives alertSent and a freshly loaded RemoteSettings from applyStationInfo when the
     * station declares remoteSettings.
     */
    public final BabyStationStatus remoteSettingsState;
    /** The same object as remoteSettingsState; also holds the stream counters of the WebRTC session. */
    public final BabyStationStatus status;
    public final StationCapabilities capabilities;
    public final CommandHandler commandHandler;
    /** The same handler as commandHandler (a RemoteCommandPlayer in DOG_MODE). */
    public final CommandHandler voiceCommandPlayer;
    /** The monitored station's name, as the preview shows it. */
    public final String monitoringDeviceName;
    public boolean onWifi;
    public long lastUpdate;
    /**
     * Set to -10 by StationConnectionState.scheduleRetry while a retry is pending, and back to 0
     * by cancelPendingCheck.
     */
    public int retryDelay;
    public static final int logTag;

    static {
        logTag = 0;
    }

    /**
     * Roles 2 and 1 are passed to the superclass, and the check below throws
     * IllegalArgumentException if the resulting localRole or remoteRole differ.
     */
    public ConnectedStation(MonitoringController monitor, Jid address, String name) {
        super(monitor, address, name, 2, 1);
        if (this.localRole != 2 || this.remoteRole != 1) {
            throw new IllegalArgumentException("Currently, we support only " +
                    "one Baby Station connected to one Parent station.");
        }
        
		// The handler type follows the build flag: RemoteCommandPlayer in DOG_MODE, LullabyPlayer
		// otherwise. applyStationInfo later feeds it the matching JSON array.
		if (FlagConstants.DOG_MODE) {
			this.commandHandler = new RemoteCommandPlayer();
		} else {
			this.commandHandler = new LullabyPlayer();
		}
		this.voiceCommandPlayer = this.commandHandler;
		this.monitoringDeviceName = this.name;
        this.remoteSettingsState = new BabyStationStatus();
        this.status = this.remoteSettingsState;
        this.capabilities = new StationCapabilities(MyApp.appContext);
    }

    /**
     * Returns capabilities, the same object whose features applyStationInfo clears and refills.
     */
    @Override
    public final CapabilitySource getSettings() {
        return this.capabilities;
    }

    /** Whether the station is connected (its connection state machine is active). */
    public final boolean isConnected() {
        return this.connectionState.isConnected();
    }

    @Override
    public final boolean isUsable() {
        return this.connectionState.isActive();
    }

    /**
     * Unlike isUsable, which asks connectionState, this reads the machine's own check: active and
     * ready and not paused.
     */
    @Override
    public final boolean isActive() {
        return this.connectionState.machine.isActive();
    }

    @Override
    public final void connect() {
        super.connect();
        
        StationConnectionState machine = this.connectionState.machine;
        KeepAliveTimer timer = machine.keepAlive;
        timer.getClass();
        // lastActivity starts at now, and the timeout task is posted 33000 ms ahead on the station
        // handler; refreshKeepAlive uses the same delay.
        timer.lastActivity = System.currentTimeMillis();

        timer.state.stationState.station.handler.postDelayed(timer.timeoutTask, 33000);

        StationConnection station = timer.state.stationState.station;

        XmppConnectionManager manager = station.service;
        BareJid address = station.getAddress();
        StanzaTimestampListener listener = new StanzaTimestampListener(timer);

        // The key is the bare address string so that stop can remove the listener with the same
        // key; the listener is what refreshes lastActivity on incoming stanzas.
        manager.requests.put(address.toString(), listener);

        // With active and ready set and paused cleared, the machine's isActive is true right after
        // connect; clearing requested lets the next requestStatus send a query.
        machine.active = true;
        machine.ready = true;
        machine.paused = false;
        machine.requested = false;

        this.commandHandler.stationName = this.name;
    }


    @Override
    public final void stop() {
        super.stop();
        
        StationConnectionState state = this.connectionState.machine;
        KeepAliveTimer timer = state.keepAlive;
        
        StationConnectionState timerState = timer.state;
        StationConnection station = timerState.stationState.station;
        
        final XmppConnectionManager manager = station.service;
        final BareJid address = station.getAddress();
        final String key = address.toString();
        // Removes the listener that connect stored under the same bare-address key.
        manager.requests.remove(key);

        timerState.stationState.station.handler.removeCallbacks(timer.timeoutTask);
        // requestStatus returns early while requested is true, so clearing it here allows a fresh
        // status query after a later connect.
        state.requested = false;
        CommandHandler commandHandler = this.commandHandler;
        // Also removes the command handler's pending tick, so it does not run after the link
        // stops.
        commandHandler.handler.removeCallbacks(commandHandler.tickTask);
    }

    /**
     * Reads a station's capability message: top-level apiVersion and version, then a JSON string
     * under data with feature keys, a functions list, remote settings, and either dog commands or
     * lullabies. A null message returns at once without posting an update.
     */
    public final void applyStationInfo(JSONObject stationJson) {
		if (stationJson == null) {
			return;
		}

       // The feature set is cleared first, so afterwards it holds only names from this message; a
       // parse failure partway through keeps just the names added before it.
       ControlHolder features = capabilities.features;
       StationInfo stationInfo = capabilities.stationInfo;
       ((java.util.HashSet) features.primary).clear();

       try {
			if (stationJson.has("apiVersion")) {
			   this.capabilities.apiVersion = stationJson.getInt("apiVersion");
			}

			if (stationJson.has("version")) {
			   stationInfo.applyVersion(stationJson.getJSONObject("version"));
			}

			try {
				// data holds JSON as a string, so it is parsed again here. A version inside data
				// is applied after the top-level one and so wins.
				JSONObject data = new JSONObject(stationJson.getString("data"));
				if (data.has("version")) {
					JSONObject version = data.getJSONObject("version");
					stationInfo.applyVersion(version);
				}

				// videoCapture, supportsPtt and camera become features by key presence alone,
				// whatever their values; camera set to false still adds camera.
				if (data.has("videoCapture")) {
				   ((java.util.HashSet) features.primary).add("videoCapture");
				}

				if (data.has("supportsPtt")) {
				   ((java.util.HashSet) features.primary).add("supportsPtt");
				}

				if (data.has("camera")) {
				   ((java.util.HashSet) features.primary).add("camera");
				}

				// Each functions entry is added by name; names already added from the keys above
				// collapse in the set.
				if (data.has("functions")) {
					JSONArray functions = data.getJSONArray("functions");

					for (int i = 0; i < functions.length(); ++i) {
				   String function = functions.getString(i);
				   ((java.util.HashSet) features.primary).add(function);
					}
				}
			}
			catch (JSONException jsonException) {

			}
		} catch (JSONException jsonException) {

		}

		// Each block below parses data again and acts only on features this message declared.
		if (features.containsFeature("remoteSettings")) {
			try {
				JSONObject data = new JSONObject(stationJson.getString("data"));
				// onWifi is true only for the integer 1; 0, 2 or a missing key give false.
				if (data.has("onWifi")) {
			   this.onWifi = data.getInt("onWifi") == 1;
				} else {
			   this.onWifi = false;
				}
				// A missing remoteSettings object throws here and skips the settings update, but
				// onWifi has already been set.
				final JSONObject remoteSettings = data.getJSONObject("remoteSettings");

				BabyStationStatus settingsStatus = this.remoteSettingsState;
				settingsStatus.getClass();
				try {
					// A non-empty object replaces stationInfo with a freshly loaded RemoteSettings. An
					// empty one only clears alertSent and keeps the previous stationInfo.
					if (remoteSettings != null && remoteSettings.length() != 0) {
						settingsStatus.alertSent = true;
						RemoteSettings stationSettings = new RemoteSettings();
						settingsStatus.stationInfo = stationSettings;
						stationSettings.load(remoteSettings);
					} else {
						settingsStatus.alertSent = false;
					}
				} catch (Exception ignored) {

				}
			} catch (JSONException jsonException) {

			}
		}

		// In DOG_MODE only dogCommands are loaded, and otherwise only lullabies; when the array is
		// missing, apply is not called and the handler keeps its previous list.
		if (FlagConstants.DOG_MODE) {
			if (features.containsFeature("dogCommands")) {
				try {
					JSONObject data = new JSONObject(stationJson.getString("data"));
					JSONArray dogCommands = data.getJSONArray("dogCommands");
					this.commandHandler.apply(dogCommands);
					dogCommands.toString();
				} catch (JSONException dogCommandsException) {

				}
			}
		} else if (features.containsFeature("lullabies")) {
			try {
				JSONObject data = new JSONObject(stationJson.getString("data"));
				JSONArray lullabies = data.getJSONArray("lullabies");
				this.commandHandler.apply(lullabies);
				lullabies.toString();
			} catch (JSONException lullabiesException) {

			}
		}

		// An update event is posted after every non-null message, even one whose parsing failed.
		Analytics.tracker.post(new BEStationInfoUpdate());
    }

    /**
     * Starts a WebRTC session only when a client exists, the station declared both webRTC and
     * webRTCDataOnly, and neither client.isConnected nor isClientConnected reports a connection.
     */
    public final void tryWebRtcConnect() {
        if (this.client == null) {
            return;
        }

        ControlHolder features = this.capabilities.features;
        if (!features.containsFeature("webRTC") || !features.containsFeature("webRTCDataOnly") || this.client.isConnected() || !this.getSettings().features.containsFeature("webRTC") || this.isClientConnected()) {
            return;
        }

        this.client.startConnection();
    }
    
    /**
     * Handles a presence event for this station. Presence for other addresses is dropped, a lost
     * presence schedules a retry, and the roster's status string decides whether the link becomes
     * ready or a status request is sent.
     */
    public void onEvent(BEStationPresence presence) {
    	BEConnectedStationState state = this.connectionState;
    	state.getClass();
    	Objects.toString(presence.type);
    	Objects.toString(presence.getJid());
    	Jid bareAddress;
    	try {
    		CharSequence jid = presence.getJid();
			// The event JID is reduced to its bare form so that a resource part does not spoil the
			// comparison with the station address; a JID that fails to parse ends handling.
			bareAddress = JidCreate.from(jid.toString()).asBareJid();
		} catch (XmppStringprepException e) {
			Objects.toString(presence.getJid());
			return;
		}

    	StationConnection station = state.station;
    	BareJid address = station.getAddress();

    	if (!bareAddress.equals(address)) {
    		bareAddress.toString();
    		station.getAddress().toString();
    		return;
    	}

    	// Nothing is decided while the XMPP service is offline.
    	if (!station.service.isOnline()) {
    		return;
    	}

    	Presence.Type available = Presence.Type.available;
    	Presence.Type type = presence.type;
    	StationConnectionState machine = state.machine;
    	// A non-available presence schedules a retry only while MonitorService's XMPP manager is
    	// online; otherwise handling falls through to the roster check.
    	if (type != available) {
    		if (MonitorService.xmppManager.isOnline()) {
    			machine.scheduleRetry();
    			return;
    		}
    	}

    	BEConnectedStationState machineState = machine.stationState;
    	Roster roster = machineState.station.service.getRoster();
    	StationConnection connectedStation = machineState.station;
    	// The decision uses the roster's current presence status for the station, not the event
    	// itself; a null status is treated like a lost presence.
    	String status = roster.getPresence(connectedStation.getAddress()).getStatus();
    	if (status == null) {
    		machine.scheduleRetry();
    		return;
    	}

    	// Only a local role of 2 acts on the status strings below.
    	if (connectedStation.localRole != 2) {
    		return;
    	}

    	// For sender, scheduleRetry first sets paused and posts the 17000 ms retry, then
    	// requestStatus clears paused again if the station is active and no request is
    	// outstanding.
    	if (status.equals("sender")) {
    		machine.scheduleRetry();
    		machine.requestStatus();
    		return;
    	}

    	// Any other status besides senderconnected and senderconnectedmultiparent is ignored.
    	if (!status.equals("senderconnected") && !status.equals("senderconnectedmultiparent")) {
    		return;
    	}

    	// While paused, for example after scheduleRetry, a connected status only triggers a status
    	// request instead of marking the link ready.
    	if (machineState.paused) {
    		machine.requestStatus();
    		return;
    	}

    	// Marks the link ready, resets attempt to 0, and cancels any pending retry, which also
    	// sets retryDelay back to 0.
    	machine.ready = true;
    	machine.attempt = 0;
    	machine.cancelPendingCheck();
    	machineState.notifyStateChanged();
    }

    /**
     * Tracks the WebRTC link. The first connected event stops the keep-alive timeout, and the
     * first disconnected event after it re-arms the timeout; repeated events in the same direction
     * return early.
     */
    public void onEvent(BEWebRtcConnectionState event) {
		BEConnectedStationState info = this.connectionState;
		
    	info.getClass();
    	boolean connected = event.connected;
    	StationConnectionState machine = info.machine;
    	
    	if (connected) {
    		if (info.webRtcConnected) {
    			return;
    		}
    		
    		info.webRtcConnected = true;
    		
    		KeepAliveTimer keepAlive = machine.keepAlive;
    		keepAlive.state.stationState.station.handler.removeCallbacks(keepAlive.timeoutTask);
    		
    		info.notifyStateChanged(); 	
    		return;
    		
    	} else if (!info.webRtcConnected) {
    		return;
    	}
    	
        info.webRtcConnected = false;
        System.currentTimeMillis();
        // refreshKeepAlive resets lastActivity and reposts the 33000 ms timeout.
        machine.refreshKeepAlive();

        info.notifyStateChanged();
    }

    /**
     * Maps an XMPP connection event onto the machine's active flag and stores the event's retries
     * value in the machine's status.
     */
    public void onEvent(BEXmppConnection connection) {
    	BEConnectedStationState bEConnectedStation = this.connectionState;
    	bEConnectedStation.getClass();
    	
    	int mode = connection.subState;
    	int state = connection.state;
    	int code = connection.retries;
    	boolean connected = false;
    	
    	// State 3 means connected; outside subState 0, retries equal to 1 also counts. For
    	// example, subState 2, state 1 and retries 1 counts as connected, while subState 0 with
    	// the same values does not.
    	if (mode == 0 ? state == 3 : (state == 3 || code == 1)) {
    		connected = true;
    	}
    	
    	StationConnectionState machine = bEConnectedStation.machine;
    	if (connected) {
    		// Only the change to connected re-arms the keep-alive and sends a status request.
    		if (!machine.active) {
    			machine.active = true;
    			machine.refreshKeepAlive();
    			machine.requestStatus();
    		}
    	} else if (machine.active) {
    		machine.active = false;
        	machine.ready = false;
        	System.currentTimeMillis();
        	machine.attempt = -1;

        	KeepAliveTimer tracker = machine.keepAlive;
        	tracker.state.stationState.station.handler.removeCallbacks(tracker.timeoutTask);
    	}
    	
		// status and the notification are updated on every event, whether or not active changed.
		machine.status = code;
		machine.stationState.notifyStateChanged();
    }
}
