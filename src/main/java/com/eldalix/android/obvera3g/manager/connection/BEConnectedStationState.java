/*
 * Wraps a ConnectedStation and its StationConnectionState, with several fields aliasing the same
 * objects. notifyStateChanged derives connectionStatus, connected, errorCode and playbackAvailable
 * from the machine and the local flags, then posts this object to Analytics.tracker. retry asks
 * the machine for status and then posts.
 */
package com.eldalix.android.obvera3g.manager.connection;

import app.monitor2.Analytics;
import app.station.ConnectedStation;
import app.station.StationConnectionState;
import app.stream.StartResult;

/**
 * Link state of the baby station a parent is connected to. It is posted on the bus every time it
 * changes (notifyStateChanged).
 */
public class BEConnectedStationState {
	public final ConnectedStation station;
	/** The same station, under the name the notification code reads. */
	public final ConnectedStation connection;
	/** The same station again (the keep-alive code's name for it). */
	public final ConnectedStation connectedStation;
	public final StationConnectionState machine;
	/** The same state machine as machine. */
	public final StationConnectionState connectionState;
	public final StartResult startResult = new StartResult();
	/** The same object as startResult. */
	public final StartResult result = startResult;
	/** Set while a 17 s retry is pending after the station went away. */
	public boolean paused;
	public boolean webRtcConnected;
	/** Snapshot of isConnected() at the last notifyStateChanged. */
	public boolean connected;
	/** Non-zero error shown to the user: the connection status first, else the audio status. */
	public int errorCode;
	/** Live video can be requested only over a WebRTC link. */
	public boolean playbackAvailable;

	public BEConnectedStationState(ConnectedStation station) {
		this.station = station;
		this.connection = station;
		// The machine is given this object at construction.
		this.machine = new StationConnectionState(this);
		this.connectedStation = station;
		this.connectionState = machine;
	}

	public boolean isActive() {
		return machine.isActive();
	}

	public boolean isConnected() {
		return machine.isActive();
	}

	/** Asks the station for its status again after a lost presence. */
	public void retry() {
		machine.requestStatus();
		notifyStateChanged();
	}

	/**
	 * Posts on every call, whether or not anything changed.
	 */
	public void notifyStateChanged() {
		int status;
		// The first failing check wins: inactive -1, not ready -10, machine paused -11, locally
		// paused -12, else 0.
		if (!machine.active) {
			status = -1;
		} else if (!machine.ready) {
			status = -10;
		} else if (machine.paused) {
			status = -11;
		} else if (paused) {
			status = -12;
		} else {
			status = 0;
		}
		startResult.connectionStatus = status;
		connected = isConnected();
		// Example: status -10 → errorCode -10. Status 0 with audioStatus 5 → errorCode 5.
		errorCode = status != 0 ? status : startResult.audioStatus;
		// playbackAvailable only mirrors webRtcConnected as it stands at this call.
		playbackAvailable = webRtcConnected;
		Analytics.tracker.post(this);
	}
}
