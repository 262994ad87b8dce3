/*
 * Runs the baby-side monitoring session for one or more parent stations, kept in one static
 * synchronized connection list. startMonitoring builds a ParentStation, resets the audio modules,
 * replaces any connection with the same address, opens the microphone, connects and can schedule
 * an auto-stop. removeConnection drops one station and calls stopMonitoring once the list is
 * empty. stopMonitoring restores the ringer, stops video, unregisters the receiver and event bus,
 * and posts the stop event once per active session. startPreview attaches a connected station as a
 * video viewer, and onEvent switches the XMPP ping off while any client is connected.
 */
package obvera.core;

import android.content.Context;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.VideoSettings;

import app.audio.AudioLevelSensor;
import app.audio.ProcessorSet;
import app.callbacks.AppPrefs;
import camera.VideoStreamer;
import app.camera.preview.CameraSwitchTask;
import app.capture.AudioCapture;
import app.dispatch.DispatchRunnable;
import app.dispatch.ServiceState;
import de.greenrobot.event.EventBus;
import app.monitor.commands.MonitorCommand;
import app.monitor.commands.StopBabyMonitoringCommand;
import app.monitor2.Analytics;
import app.monitor2.FlagConstants;
import app.monitor2.MonitorScheduler;
import app.monitor2.SettingsManager;
import app.scan.ControlHolder;
import session.ActionHolder;
import app.station.ParentStation;
import app.station.StationCapabilities;
import app.station.StationConnection;
import app.station.StationTimestamp;
import app.stream.StartResult;
import app.util.DeviceUtils;
import app.station.message.VoiceMessage;
import app.voicecommands.VoiceCommandPlayer;
import app.webrtc.CommandDispatcher;
import org.jxmpp.jid.Jid;

import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.otto.busevent.BusEvents;
import com.eldalix.android.obvera3g.audio.AudioIsNotReadyException;
import com.eldalix.android.obvera3g.fragment.babystation.BSCameraPreviewFragment;
import com.eldalix.android.obvera3g.manager.CurrentStationStartEvent;
import com.eldalix.android.obvera3g.manager.CurrentStationStopEvent;
import com.eldalix.android.obvera3g.service.MonitorService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smackx.ping.PingManager;
import org.json.JSONException;
import org.json.JSONObject;

public final class ObveRaStation extends ServiceState {
    /**
     * The list is shared by every instance. Single calls are locked by the wrapper, but iteration
     * must hold the list's own monitor, as each loop here does.
     */
    public static final List connections = Collections.synchronizedList(new ArrayList());
    /**
     * Updated from each audio buffer by StationCallbacks.onAudioData.
     */
    public final StationTimestamp activity = new StationTimestamp();
    /**
     * Posted on the main handler 30 minutes after a start when auto-stop is enabled.
     */
    public final androidx.activity.b_2 autoStopTask;
    /**
     * Re-enabled and reset on every start, and given each captured buffer together with the
     * connection list.
     */
    public final ProcessorSet sessionModules;
    public final BabyProfile babyProfile;
    public final StationCapabilities presence;
    public final VoiceCommandPlayer notifier;
    /**
     * 0 means no start is recorded; stopMonitoring clears it so the next start stamps the current
     * time.
     */
    public long lastStart;
    public AudioCapture audioStream;
    /**
     * Only chooses which "senderconnected" log event startMonitoring writes.
     */
    public boolean multiParent;

    public ObveRaStation(Context context, AppPrefs prefs) {
        super(context, prefs);
        this.autoStopTask = new androidx.activity.b_2(this, 29);
        this.sessionModules = new ProcessorSet();
        this.babyProfile = new BabyProfile();
        // The profile is read from preferences once, when the station is built.
        this.babyProfile.load();
        this.presence = new StationCapabilities(context);
        this.notifier = new VoiceCommandPlayer(context);
    }

    /**
     * The search runs under the list lock, while stop and remove run after it is released. Remove
     * and add are each locked by the wrapper.
     */
    public static void addConnection(ParentStation station) {
        List list = connections;
        StationConnection existing;
        synchronized(list) {
            Iterator iterator = list.iterator();

            do {
                if(!iterator.hasNext()) {
                    existing = null;
                    break;
                }

                existing = (StationConnection) iterator.next();
            } while(!existing.jid.equals(station.jid));
        }

        // A connection from the same address replaces the earlier one
        if(existing != null) {
            existing.stop();
            connections.remove(existing);
        }

        connections.add(station);
    }

    /**
     * Returns the first connection whose address equals the given one, or null; the lock is held
     * for the whole scan.
     */
    public static StationConnection findConnection(Jid address) {
        List list = connections;
        synchronized(list) {
            Iterator iterator = list.iterator();

            StationConnection connection;
            do {
                if(!iterator.hasNext()) {
                    return null;
                }

                connection = (StationConnection) iterator.next();
            } while(!connection.jid.equals(address));

            return connection;
        }
    }

    /** The connection of this station with the parent at address (commands look up their sender). */
    public final StationConnection getConnectionWith(Jid address) {
        return findConnection(address);
    }

    /**
     * Returns StartResult(-1) when the preview fragment is missing, hidden or not resumed, when no
     * connection has the address, or when its client is not connected. Otherwise it registers the
     * station as a viewer and returns the computed stream parameters.
     */
    public static StartResult startPreview(Jid address, VideoSettings scheduler) {
        Fragment fragment = MonitorService.cameraPreviewFragment;
        if(fragment != null && fragment.isVisible() && fragment.isResumed()) {
            StationConnection connection = findConnection(address);
            if(connection == null) {
                return new StartResult(-1);
            }

            if(!connection.isClientConnected()) {
                return new StartResult(-1);
            }

            VideoStreamer streamer = SettingsManager.getInstance().settings;
            ParentStation station = (ParentStation) connection;
            streamer.getClass();
            BSCameraPreviewFragment preview = MonitorService.cameraPreviewFragment;
            if(preview == null) {
                return new StartResult(-1);
            } else {
                // Viewers are guarded by their own monitor, and the contains check keeps a station
                // from being added twice on repeated requests.
                synchronized(streamer.viewers) {
                    if(!streamer.viewers.contains(station)) {
                        streamer.viewers.add(station);
                    }
                }

                station.scheduler = scheduler;
                boolean adapted = streamer.adaptFrameRate();
                ActionHolder session = streamer.session;
                boolean ready;
                if(session != null && !streamer.stopped) {
                    ready = session.isReady();
                } else {
                    ready = false;
                }

                // A session counts as ready only when it exists, the streamer is not stopped and
                // the session reports ready. Only then does the new viewer get a snapshot (skipped
                // when the frame rate was adapted), a flash update 100 ms later unless
                // flashAvailability is 4, and the stream config.
                if(ready) {
                    if(!adapted) {
                        streamer.sendSnapshot(station);
                    }

                    if(streamer.flashAvailability != 4) {
                        (new Handler()).postDelayed(() -> streamer.applyFlashMode(station), 100L);
                    }

                    streamer.sendConfigTo(station);
                }

                ActionHolder currentSession = streamer.session;
                boolean notReady = true;
                if(currentSession != null && !streamer.stopped) {
                    notReady = !currentSession.isReady();
                }

                // Readiness is checked again after the sends; a missing, stopped or unready
                // session makes the preview's handler run a camera switch task.
                if(notReady) {
                    preview.handler.post(new CameraSwitchTask(preview, 1));
                }

                // Parameters are computed whether or not the session was ready.
                return VideoStreamer.computeStreamParams(station, streamer.fpsHolder);
            }
        } else {
            return new StartResult(-1);
        }
    }

    /** True when the microphone is open and read (it is opened here if it is not yet). */
    public final boolean isAudioStarted() {
        return AudioLevelSensor.getInstance().initialize();
    }

    /**
     * Teardown for the whole station. It is reached from removeConnection when the last connection
     * leaves.
     */
    public final void stopMonitoring(int reason) {
        ServiceState.logEvent("sender");
        RingerManager ringerManager = MyApp.getPreferences();
        // A pending ringer restore is cancelled before deciding whether to unmute now.
        ringerManager.handler.removeCallbacks(ringerManager.restoreTask);
        long elapsed = System.currentTimeMillis() - MonitorScheduler.lastActivityMillis;
        boolean shouldUnmute;
        // Unmutes only when the app is not in the foreground and more than 1000 ms have passed
        // since the last activity. Example: 800 ms leaves the ringer as it is, and 1500 ms
        // unmutes.
        if(!MonitorScheduler.inForeground && elapsed > 1000L) {
            shouldUnmute = true;
        } else {
            shouldUnmute = false;
        }

        if(shouldUnmute) {
            ringerManager.unmute();
        }

        this.lastStart = 0L;
        AudioLevelSensor.getInstance().capture = null;
        this.activity.getClass();
        (AudioLevelSensor.getInstance()).activeCapture = null;
        VideoStreamer streamer = SettingsManager.getInstance().settings;
        // Stopping the session and clearing viewers share the streamer lock, so no viewer can be
        // added between the two steps.
        synchronized(streamer) {
            streamer.stopSession();
            streamer.viewers.clear();
        }

        BSCameraPreviewFragment preview = MonitorService.cameraPreviewFragment;
        if(preview != null) {
            preview.handler.post(new CameraSwitchTask(preview, 0));
        }

        // The receiver may not be registered; the IllegalArgumentException is swallowed so the
        // rest of the teardown still runs.
        try {
            this.context.unregisterReceiver(this.batteryReceiver);
        } catch (IllegalArgumentException ignored) {
        }

        EventBus bus = Analytics.tracker;
        bus.unregister(this);
        MonitorService.connectionManager.applyPingInterval();
        MyApp.monitorTimer.getClass();
        // Reason 11 while in the background also shows the trial-expired notification.
        if(!MonitorScheduler.inForeground && reason == 11) {
            ControlHolder controlHolder = ControlHolder.getInstance();
            Context context = this.context;
            controlHolder.getClass();
            ControlHolder.showTrialExpiredNotification(context);
        }

        // The active flag makes the stop event go out once per session, carrying this reason;
        // stopEvent keeps the last one.
        if(active) {
            active = false;
            CurrentStationStopEvent event = new CurrentStationStopEvent(reason);
            bus.post(this.stopEvent = event);
        }

    }

    /**
     * Throws AudioIsNotReadyException when the microphone cannot be opened. By then the bus is
     * registered and the connection is already in the list.
     */
    public final void startMonitoring(Jid address, JSONObject config, boolean skipAutoStop) throws AudioIsNotReadyException {
        EventBus bus = Analytics.tracker;
        // The isRegistered check avoids registering twice when a second parent connects.
        if(!bus.isRegistered(this)) {
            bus.register(this);
        }

        org.jxmpp.jid.BareJid jid = address.asBareJid();
        Roster roster = MonitorService.connectionManager.getRoster();
        // The roster name is used for logging, with "UNKNOWN" when there is no roster or no entry
        // for the bare address.
        String name = "UNKNOWN";
        if(roster != null) {
            RosterEntry entry = roster.getEntry(jid);
            if(entry != null) {
                name = entry.getName();
            }
        }

        StationCallbacks callbacks = new StationCallbacks(this);
        ParentStation station = new ParentStation(this, callbacks, address, name, config);
        ProcessorSet modules = this.sessionModules;
        modules.enabled = true;
        modules.echo.reset();
        modules.noise.reset();
        modules.filter.reset();
        modules.gain.reset();
        if(station.settings.features.containsFeature("multiParent")) {
            this.multiParent = true;
        }

        addConnection(station);
        List list = connections;
        synchronized(list) {
            // With several parents the names are joined with ";", for example "Mom;Dad;", and
            // logged with 3. A single parent's name is logged with 4.
            if(list.size() > 1) {
                app.dispatch.Analytics.trackEvent("multiParentConnected");
                String names = "";

                StationConnection connection;
                for(Iterator iterator = list.iterator(); iterator.hasNext(); names = names + connection.name + ";") {
                    connection = (StationConnection) iterator.next();
                }

                DeviceUtils.logMessage(3, names);
            } else {
                DeviceUtils.logMessage(4, ((StationConnection) list.get(0)).name);
            }
        }

        // The stop event starts with reason 0 until stopMonitoring replaces it with the real
        // reason.
        this.stopEvent = new CurrentStationStopEvent(0);
        if(!AudioLevelSensor.getInstance().initialize()) {
            throw new AudioIsNotReadyException("Cannot initialize audio.");
        } else {
            if(this.multiParent) {
                ServiceState.logEvent("senderconnectedmultiparent");
            } else {
                ServiceState.logEvent("senderconnected");
            }

            if(FlagConstants.VOICE_NOTIFIER_ENABLED) {
                this.presence.dogCommands = this.notifier;
            }

            active = true;
            this.activity.getClass();
            this.audioStream = new AudioCapture(this.prefs);
            this.audioStream.listener = new StationCallbacks(this);
            AudioLevelSensor.getInstance().activeCapture = this.audioStream;
            station.connect();
            // If no start is recorded, lastStart becomes now. Otherwise it moves only forward, to
            // the station's connect time. Example: lastStart 1000 and connectTime 1500 give 1500,
            // while connectTime 900 leaves 1000.
            long previousStart = this.lastStart;
            if(previousStart != 0L) {
                long connectTime = station.lastConnectTime;
                if(previousStart < connectTime) {
                    this.lastStart = connectTime;
                }
            } else {
                this.lastStart = System.currentTimeMillis();
            }

            EventBus.getDefault().post(new BusEvents.ConnectedStationConnectionChange());
            MonitorService.serviceHelper.getClass();
            CommandDispatcher.register(new VoiceMessage(station.audioPlayer, 2));
            app.dispatch.Analytics.trackEvent("babyMonitoringStarted");
            Handler mainHandler = this.handler;
            mainHandler.postDelayed(new DispatchRunnable (this, 2), 500L);
            Analytics.tracker.post(new CurrentStationStartEvent());
            // 1800000 ms is 30 minutes. Removing the task first keeps only one pending auto-stop,
            // so each new start restarts the timer.
            if(FlagConstants.AUTO_STOP_ENABLED && !skipAutoStop) {
                androidx.activity.b_2 task = this.autoStopTask;
                mainHandler.removeCallbacks(task);
                mainHandler.postDelayed(task, 1800000L);
            }

        }
    }

    /**
     * Synchronized on the station and ignored while not active. It removes a ParentStation from
     * the video viewers, then stops and drops the connection; the last removal stops monitoring
     * with the same reason.
     */
    public final synchronized void removeConnection(int reason, StationConnection connection) {
        if(!active) {
            return;
        }

        if(connection instanceof ParentStation) {
            ParentStation station = (ParentStation) connection;
            station.getClass();
            SettingsManager.getInstance().settings.removeViewer(station);
        }

        connection.stop();
        List list = connections;
        list.remove(connection);
        if(list.size() == 0) {
            this.stopMonitoring(reason);
        }

        EventBus.getDefault().post(new BusEvents.ConnectedStationConnectionChange());
        DeviceUtils.logMessage(1, "");
    }

    /**
     * Each pass sends a stop command to the first station and removes it. The loop ends once
     * the list is empty.
     */
    public final void stopAll(int reason) {
        List list;
        do {
            list = connections;
            if(list.isEmpty()) {
                return;
            }

            // Entries are cast to ParentStation, the only type added in this class.
            ParentStation station = (ParentStation) list.get(0);
            androidx.appcompat.app.d_2 dispatcher = MonitorService.dispatcher;
            MonitorCommand command = new StopBabyMonitoringCommand();
            command.params = new JSONObject();
            if(FlagConstants.AUTO_STOP_ENABLED) {
                try {
                    command.params.put("isTrialStop", false);
                } catch (JSONException ignored) {
                }
            }

            // The stop command goes out before the connection is removed, so the parent is told
            // while the link is still open.
            dispatcher.B(command, new StationCallbacks(this), station);
            this.removeConnection(reason, station);
            // This second remove lets the loop move on even when removeConnection returned early
            // because the station was not active.
            connections.remove(station);
        } while(true);
    }

    /**
     * Copies the list first; the synchronized wrapper makes that copy atomic, so the scan needs no
     * lock.
     */
    public void onEvent(BusEvents.BabyStationManagerAnyConnectedStationConnectionChanged changed) {
        ArrayList snapshot = new ArrayList();
        snapshot.addAll(connections);
        Iterator iterator = snapshot.iterator();
        boolean anyConnected = false;

        while(iterator.hasNext()) {
            if(((StationConnection) iterator.next()).isClientConnected()) {
                anyConnected = true;
            }
        }

        // A ping interval of -1 turns pings off while any client is connected.
        if(anyConnected) {
            PingManager pingManager = MonitorService.connectionManager.pingManager;
            if(pingManager != null) {
                pingManager.setPingInterval(-1);
            }
        } else {
            // With no client connected, the XMPP ping interval is restored.
            MonitorService.connectionManager.applyPingInterval();
        }

    }
}
