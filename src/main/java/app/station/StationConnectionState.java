/*
 * State machine for one station link. The flags active, ready and paused combine in isActive, and
 * requested prevents duplicate status queries. Two delayed tasks run on the station handler: the
 * 17000 ms retry and the 33000 ms keep-alive timeout held by keepAlive. BEConnectedStationState
 * holds this machine as its machine field and is notified by the code that changes it.
 */
package app.station;

import app.callbacks.DispatchCallback;
import app.dispatch.DispatchRunnable;
import app.monitor.commands.AudioAlertCommand;
import app.monitor.commands.MonitorCommand;

import com.eldalix.android.obvera3g.manager.connection.BEConnectedStationState;
import com.eldalix.android.obvera3g.service.MonitorService;

public final class StationConnectionState {
    public final DispatchRunnable retryTask;
    public final BEConnectedStationState stationState;
    public final KeepAliveTimer keepAlive;
    public boolean active = false;
    public boolean ready;
    public int status;
    public int attempt;
    public boolean paused = false;
    public boolean requested;

    public StationConnectionState(BEConnectedStationState stationState) {
        this.stationState = stationState;
        this.keepAlive = new KeepAliveTimer(this);
        this.retryTask = new DispatchRunnable(this, 3);
    }

    /**
     * Sets paused on the owning BEConnectedStationState rather than on this machine. It replaces
     * any pending retry with one 17000 ms ahead and marks retryDelay -10 until cancelPendingCheck
     * sets it back to 0.
     */
    public final void scheduleRetry() {
        BEConnectedStationState bEState = this.stationState;
        bEState.paused = true;
        cancelPendingCheck();

        ConnectedStation station = bEState.station;
        station.handler.postDelayed(this.retryTask, 17000);

        station.retryDelay = -10;
    }

    public final void cancelPendingCheck() {
        BEConnectedStationState state = this.stationState;
        state.station.handler.removeCallbacks(this.retryTask);
        state.station.retryDelay = 0;
    }

    public final boolean isActive() {
        // True only when active is set, ready is set and this machine's paused is clear.
        return this.active && this.ready && !this.paused;
    }

    public final boolean isDisconnected() {
        return !isActive();
    }
    
	public final void requestStatus() {
		// At most one status request is outstanding: requested stays true until connect or stop
		// clears it, so repeated calls return early.
		if (this.requested) {
			int logTag = ConnectedStation.logTag;
			return;
		}
		
		BEConnectedStationState state = this.stationState;
		// No request is made for an inactive station.
		if(state.station.active) {
			state.paused = false;
		    this.requested = true;

		    int logTag = ConnectedStation.logTag;
		    androidx.appcompat.app.d_2 dispatcher = MonitorService.dispatcher;
			// The request is an AudioAlertCommand built with 2 and carrying the uploader state as
			// JSON params; its DispatchCallback is bound to this machine.
			MonitorCommand command = new AudioAlertCommand(2);
			command.params = MonitorService.controller.uploader.toJson();
		    dispatcher.B(command, new DispatchCallback(this, 8), state.station);
		}
		else {
			int logTag = ConnectedStation.logTag;
		}
	}

    public final void refreshKeepAlive() {
        KeepAliveTimer timer = this.keepAlive;
        timer.getClass();

        timer.lastActivity = System.currentTimeMillis();

        StationConnectionState machine = timer.state;
        // Removing the task before reposting it keeps at most one pending timeout for this timer.
        machine.stationState.station.handler.removeCallbacks(timer.timeoutTask);
        machine.stationState.station.handler.postDelayed(timer.timeoutTask, 33000);
    }
}
