package app.dispatch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.eldalix.android.obvera3g.manager.CurrentStationStopEvent;
import com.eldalix.android.obvera3g.receiver.BatteryReceiver;
import com.eldalix.android.obvera3g.service.MonitorService;

import app.audio.AudioLevelSensor;
import app.callbacks.AppPrefs;
import app.webrtc.XmppConnectionManager;

/**
 * Base of the two local station managers (baby side ObveRaStation, parent side
 * MonitoringController): context, main handler, battery receiver, settings, the running flag and
 * the last stop event. The static helpers publish the station role as the XMPP presence status
 * ("notchosenyet", "sender", "senderconnected", "reciever", ...) and release the microphone level
 * sensor.
 */
public abstract class ServiceState {
	public Context context;
	public Handler handler;
	public final BatteryReceiver batteryReceiver = new BatteryReceiver();
	/** The same receiver as batteryReceiver (the parent controller's name for it). */
	public final BatteryReceiver receiver = batteryReceiver;
	public final AppPrefs prefs;
	/** True while this station runs (set by startMonitoring, cleared by stop). */
	public boolean active = false;
	public CurrentStationStopEvent stopEvent = new CurrentStationStopEvent(0);
	/** Turns the measured microphone level into meter levels for the stored sensitivity (mic meters). */
	public final audio.MicrophoneReader levelConverter;
	/** The same converter as levelConverter, under the names the info bar and the mic alert use. */
	public final audio.MicrophoneReader noiseScale;
	public final audio.MicrophoneReader soundMeter;
	/** Set once the low-battery warning for the remote station was shown (once per state object). */
	public boolean lowBatteryWarningShown;

	public ServiceState(Context context, AppPrefs prefs) {
		super();
		this.context = context;
		this.handler = new Handler(Looper.getMainLooper());
		this.prefs = prefs;
		this.levelConverter = new audio.MicrophoneReader(context);
		this.noiseScale = levelConverter;
		this.soundMeter = levelConverter;
	}

	/**
	 * Opens the microphone and starts the level sensor, so the frames reach the handlers set on it.
	 * False when the microphone cannot be opened.
	 */
	public final boolean uploaderInit() {
		return AudioLevelSensor.getInstance().initialize();
	}

	/** Publishes the role as presence status; kept by the connection manager while offline. */
	public static void setRole(String role) {
		XmppConnectionManager manager = MonitorService.xmppConnectionManager;
		if (manager == null) {
			return;
		}
		manager.setPresenceStatus(role);
	}

	public static void set(String role) {
		setRole(role);
	}

	public static void log(String role) {
		setRole(role);
	}

	public static void logEvent(String role) {
		setRole(role);
	}

	public static void logStep(String role) {
		setRole(role);
	}

	/**
	 * Cancels a pending level measurement and drops the level listener; the pending task and the
	 * state change happen under the sensor's lock, so they are never seen apart.
	 */
	public static void reset() {
		AudioLevelSensor sensor = AudioLevelSensor.getInstance();
		synchronized (sensor) {
			if (sensor.reader != null) {
				sensor.reader.running = false;
				sensor.reader = null;
				sensor.state = 3;
			}
		}
		sensor.listener = null;
	}

	public static void clearState() {
		reset();
	}

	/** Stops the measurement and releases the microphone. */
	public static void shutdown() {
		reset();
		AudioLevelSensor.getInstance().release();
	}
}
