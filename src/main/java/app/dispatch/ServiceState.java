/*
 * Shared base state for the station managers. It holds the context, a Handler, a battery receiver,
 * the preferences and one MicrophoneReader published under three names. The static helpers touch
 * global objects rather than the instance. They forward the role to MonitorService's XMPP
 * connection as presence status, and they stop and release the AudioLevelSensor singleton. Because
 * the helpers are static, any code can call them, with or without a manager instance.
 */
package app.dispatch;

import android.content.Context;
import android.os.Handler;

import com.eldalix.android.obvera3g.manager.CurrentStationStopEvent;
import com.eldalix.android.obvera3g.receiver.BatteryReceiver;
import com.eldalix.android.obvera3g.service.MonitorService;

import app.audio.AudioLevelSensor;
import app.callbacks.AppPrefs;
import app.webrtc.XmppConnectionManager;
import transaction.TransactionQueueThread;

/**
 * Base of the two local station managers (baby side ObveRaStation, parent side
 * MonitoringController). The static helpers publish the station role as the XMPP presence status
 * ("notchosenyet", "sender", "senderconnected", "reciever", ...) and release the microphone level
 * sensor.
 */
public abstract class ServiceState {
	public Context context;
	/**
	 * Handler() binds to the looper of the constructing thread, so a subclass must be built on a
	 * thread that has one, normally the main thread.
	 */
	public Handler handler;
	public BatteryReceiver batteryReceiver = new BatteryReceiver();
	/** The same receiver as batteryReceiver (the parent controller's name for it). */
	public final BatteryReceiver receiver = batteryReceiver;
	public final AppPrefs prefs;
	public boolean active = false;
	public CurrentStationStopEvent stopEvent = new CurrentStationStopEvent(0);
	/** Turns the measured microphone level into meter levels for the stored sensitivity (mic meters). */
	public final audio.MicrophoneReader levelConverter;
	/** The same converter as levelConverter, under the names the info bar and the mic alert use. */
	public final audio.MicrophoneReader noiseScale;
	public final audio.MicrophoneReader soundMeter;
	/** Set once the low-battery warning for the remote station was shown (once per state object). */
	public boolean lowBatteryWarningShown;

	public ServiceState(
			Context context,
			AppPrefs prefs) {
		super();
		this.context = context;
		this.handler = new Handler();
		// One reader is created here, and the next two fields point at it, so a sensitivity change
		// seen through any name applies to all.
		this.levelConverter = new audio.MicrophoneReader(context);
		this.noiseScale = levelConverter;
		this.soundMeter = levelConverter;

		this.prefs = prefs;
	}

	/** Publishes the role as presence status; kept by the connection manager while offline. */
	public static void sendMessage(String to) {
		XmppConnectionManager smackConnection = MonitorService.xmppConnection;
		// Without a connection the role is not published at all, and nothing reports that.
		if (smackConnection == null) {
			return;
		}

		smackConnection.setPresenceStatus(to);

		MonitorService.xmppConnection.isConnected();
	}

	/**
	 * The remaining helpers are aliases that publish the role exactly as sendMessage does.
	 */
	public static void setRole(String role) {
		sendMessage(role);
	}

	public static void set(String role) {
		sendMessage(role);
	}

	public static void log(String role) {
		sendMessage(role);
	}

	public static void logEvent(String role) {
		sendMessage(role);
	}

	public static void logStep(String role) {
		sendMessage(role);
	}

	/**
	 * Opens the microphone and starts the level sensor, so the frames reach the handlers set on it.
	 * False when the microphone cannot be opened.
	 */
	public final boolean uploaderInit() {
		return AudioLevelSensor.getInstance().initialize();
	}

	/** Cancels a pending level measurement and drops the level listener. */
	public static void reset() {
		AudioLevelSensor monitor = AudioLevelSensor.getInstance();
		// Clearing the pending task and changing the state happen under the monitor's lock, so the
		// two changes are never seen apart.
		synchronized (monitor) {
			TransactionQueueThread task = monitor.reader;
			if (task != null) {
				// The pending task is flagged to stop and detached; the state changes only when a
				// task was pending.
				task.running = false;
				monitor.reader = null;
				monitor.state = 3;
			}
		}
		// The listener is cleared even when no task was pending, and outside the lock.
		AudioLevelSensor.getInstance().listener = null;
	}

	public static void clearState() {
		reset();
	}

	/** Stops the measurement and releases the microphone. */
	public static void shutdown() {
		// Resetting first flags any pending task to stop and drops the listener before the sensor
		// is released.
		reset();
		AudioLevelSensor.getInstance().release();
	}
}
