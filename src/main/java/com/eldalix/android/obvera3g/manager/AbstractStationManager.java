package com.eldalix.android.obvera3g.manager;

import android.content.Context;
import android.os.Handler;

import com.eldalix.android.obvera3g.BusProvider;
import com.eldalix.android.obvera3g.communication.XmppConnection;
import com.eldalix.android.obvera3g.monitor.BatteryMonitor;
import com.eldalix.android.obvera3g.monitor.ConnectionSettings;
import com.eldalix.android.obvera3g.network.config.PreferencesHelper;
import com.eldalix.android.obvera3g.receiver.BatteryReceiver;
import com.eldalix.android.obvera3g.service.MonitorService;

public abstract class AbstractStationManager {
	public Context context;
	public Handler handler;
	public ConnectionSettings connectionSettings;
	public BatteryReceiver batteryReceiver = new BatteryReceiver();
	public final PreferencesHelper stationConfig;
	public boolean isRunning = false;
	public CurrentStationStopEvent stopEvent = new CurrentStationStopEvent(0);

	public AbstractStationManager(
			Context context,
			PreferencesHelper stationConfig) {
		super();
		this.context = context;
		this.handler = new Handler();
		this.connectionSettings = new ConnectionSettings(this.context);
		// The connection timeout is kept one second above the configured station timeout. For
		// example, a configured 10 s gives 11 s.
		connectionSettings.timeoutSeconds = stationConfig.getTimeoutSeconds() + 1;

		this.stationConfig = stationConfig;
	}

	public void sendMessage(String to) {
		XmppConnection smackConnection = MonitorService.xmppConnection;
		if (smackConnection == null) {
			return;
		}

		smackConnection.sendPresence(to);

		MonitorService.xmppConnection.isConnected();
	}

	public double getBatteryLevel() {
		if (BatteryMonitor.getInstance().isReady()) {
			return BatteryMonitor.getInstance().level;
		}
		// -1 means the battery level is not known yet. Callers must check for it before using the
		// level.
		return -1;
	}

	/**
	 * The timeout is refreshed on every call so config changes take effect. Returns true while the
	 * battery monitor is ready or still pending.
	 */
	public boolean updateAndCheckConnection() {
		connectionSettings.timeoutSeconds = stationConfig.getTimeoutSeconds() + 1;
		boolean isConnected = BatteryMonitor.getInstance().isReady();
		if (!isConnected) {
			isConnected = BatteryMonitor.getInstance().isPending();
		}
		return isConnected;
	}

	public void resetConnection() {
		BatteryMonitor monitor = BatteryMonitor.getInstance();
		// Clearing the pending task and changing the state happen under the monitor's lock, so the
		// two changes are never seen apart.
		synchronized (monitor) {
			BatteryMonitor.Task task = monitor.pendingTask;
			if (task != null) {
				task.active = false;
				monitor.pendingTask = null;
				monitor.state = 3;
			}
		}
		BatteryMonitor.getInstance().listener = null;
	}

	public class CurrentStationStartEvent {
	}

	public class CurrentStationStopEvent {
		public int code;

		public CurrentStationStopEvent(int code) {
			super();
			this.code = code;
		}
	}

	/**
	 * Only the first call while running records the code and posts the stop event. Later calls do
	 * nothing until isRunning is set again.
	 */
	public void stop(int code) {
		if (!isRunning) {
			return;
		}
		isRunning = false;
		CurrentStationStopEvent event = stopEvent = new CurrentStationStopEvent(code);
		BusProvider.bus.f(event);
	}
}
