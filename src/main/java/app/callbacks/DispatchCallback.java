/*
 * Implements several listener interfaces in one class and picks its behaviour from the integer
 * type given at construction, casting the stored target to whatever that type expects. Station
 * request callbacks use the default branch, where the target is a StationConnectionState: each
 * outcome clears its requested flag, and the connection is then either retried or marked ready.
 * Menu clicks either dismiss a help dialog or delete or edit a voice command and announce the
 * change on the event bus. Type 10 finishes a mute-and-stop receiver on success or failure, and
 * type 16 renders a string target in angle brackets.
 */
package app.callbacks;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.eldalix.android.obvera3g.manager.connection.BEConnectedStationState;
import com.eldalix.android.obvera3g.otto.busevent.BusEvents;
import com.eldalix.android.obvera3g.receiver.MuteAndStopMonitoringReceiver;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;

import app.actions.ActionCallback;

import app.camera.preview.CameraCallback;
import app.commands.PlayerRequestCallback;
import app.dialog.HelpFragment;
import app.image.ImageListener;
import app.database.VoiceCommand;
import app.dispatch.DispatchRunnable;
import app.soundlist.SoundListAdapter;
import app.station.ConnectedStation;
import app.station.StationConnection;
import app.station.StationConnectionState;
import app.station.StationListener;
import app.voicecommands.MoreMenuClickListener;
import app.voicecommands.TickListener;

import com.raizlabs.android.dbflow.config.FlowManager;

import app.db.model.ModelAdapter;

import java.io.File;

import org.json.JSONObject;


public final class DispatchCallback implements ActionCallback, StationListener, Toolbar.OnMenuItemClickListener, androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener, ImageListener, CameraCallback, TickListener, PlayerRequestCallback {

    public static DispatchCallback instance;
    /**
     * Selects the branch each callback takes; for example 10 means the target is a
     * MuteAndStopMonitoringReceiver and 16 means it is a String.
     */
    public final int type;
    /**
     * Object the callbacks act on; its runtime class must match what the branch for type expects,
     * or the casts below throw ClassCastException.
     */
    public final Object target;

    public DispatchCallback(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    /**
     * Only type 10 reacts here, finishing the receiver; onFailure does the same, so the receiver
     * is finished whichever way the operation ends.
     */
    @Override
    public void onSuccess() {
        switch (this.type) {
            case 10:
                MuteAndStopMonitoringReceiver.finish((MuteAndStopMonitoringReceiver) this.target);
                return;
            default:
                return;
        }
    }

    @Override
    public void onStarted() {
    }

    /**
     * Types 3 and 7 ignore the error; every other type treats the target as a station request
     * state.
     */
    @Override
    public void onError(Exception exc) {
        switch (this.type) {
            case 3:
                break;
            case 7: {
                int logLevel = ConnectedStation.logTag;
                break;
            }
            default: {
                StationConnectionState state = (StationConnectionState) this.target;
                // Clearing requested first lets a new request be issued, whether or not a retry is
                // scheduled below.
                state.requested = false;
                StationConnection connection = state.stationState.connection;
                if (connection.active) {
                    int logLevel = ConnectedStation.logTag;
                    // Try again after five seconds while the connection is still active
                    connection.handler.postDelayed(new DispatchRunnable(this, 4), 5000L);
                }
                return;
            }
        }
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onTimeout() {
    }

    /**
     * Clears the sound list selection for any type, so the target must be a SoundListAdapter
     * whenever this object is registered as a tick listener.
     */
    @Override
    public void onTick() {
        ((SoundListAdapter) this.target).clearSelection();
    }

    /**
     * Type 0 instance whose target is the xmppStatus file in the service's files directory; an
     * existing file is deleted so no earlier status remains.
     */
    public DispatchCallback(MonitorService monitorService) {
        this.type = 0;
        File file = new File(monitorService.getFilesDir(), "xmppStatus");
        this.target = file;
        if (file.isFile()) {
            file.delete();
        }
    }

    @Override
    public void onResponse(JSONObject reply, String str) {
        switch (this.type) {
            case 3:
                break;
            case 7: {
                int logLevel = ConnectedStation.logTag;
                break;
            }
            default: {
                StationConnectionState state = (StationConnectionState) this.target;
                if (state.stationState.connection.active) {
                    // A reply without audio leaves the state unchanged, but ends the outstanding
                    // request so a later one can be sent
                    if (str != null && str.equals("babyreplynoaudio")) {
                        int logLevel = ConnectedStation.logTag;
                        state.requested = false;
                    } else {
                        int logLevel = ConnectedStation.logTag;
                        // A full reply stores the station info, marks the request ready, resets
                        // both retry counters, drops any pending check and starts the WebRTC
                        // connection before listeners are notified.
                        BEConnectedStationState stationState = state.stationState;
                        stationState.connection.applyStationInfo(reply);
                        state.ready = true;
                        state.attempt = 0;
                        state.cancelPendingCheck();
                        stationState.connection.tryWebRtcConnect();
                        StationConnectionState retryCounter = stationState.machine;
                        retryCounter.attempt = 0;
                        stationState.paused = false;
                        stationState.notifyStateChanged();
                        // requested is cleared last, after the state change has been published.
                        state.requested = false;
                    }
                }
                return;
            }
        }
    }

    @Override
    public final void onFailure() {
        switch (this.type) {
            case 10:
                MuteAndStopMonitoringReceiver.finish((MuteAndStopMonitoringReceiver) this.target);
                return;
            default:
                return;
        }
    }

    @Override
    public void onUpdated() {
    }

    /**
     * Type 16 wraps its String target, so a target of "abc" prints as "<abc>"; other types fall
     * back to Object's default text.
     */
    @Override
    public String toString() {
        StringBuilder builder;
        switch (this.type) {
            case 16:
                builder = new StringBuilder();
                builder.append("<");
                builder.append((String) this.target);
                builder.append(">");
                return builder.toString();
            default:
                return super.toString();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        boolean handled = false;
        switch (this.type) {
            // Type 4 dismisses the help dialog for any item and returns false, leaving the click
            // unconsumed.
            case 4:
                ((HelpFragment) this.target).dismiss();
                return false;
            default:
                // Other types expect a MoreMenuClickListener target; item ids not listed here
                // leave handled false.
                switch (menuItem.getItemId()) {
                    case R.id.ic_delete_command:
                        MoreMenuClickListener listener = (MoreMenuClickListener) this.target;
                        VoiceCommand command = listener.command;
                        // The recorded audio file is removed before the database row; File.delete
                        // returns false rather than throwing when the file is missing.
                        new File(command.fileName).delete();
                        // Delete the stored command through its model adapter
                        if (command.modelAdapter == null) {
                            ModelAdapter foundAdapter = FlowManager.c(VoiceCommand.class).modelAdapters.get(VoiceCommand.class);
                            if (foundAdapter == null) {
                                FlowManager.h(VoiceCommand.class, "ModelAdapter");
                                throw null;
                            }
                            command.modelAdapter = foundAdapter;
                        }
                        ModelAdapter modelAdapter = command.modelAdapter;
                        // The saver is created once per adapter and linked back to it before its
                        // first use.
                        if (modelAdapter.saver == null) {
                            (modelAdapter.saver = modelAdapter.createSaver()).adapter = modelAdapter;
                        }
                        modelAdapter.saver.delete(command);
                        // The delete branch resets the selection and posts -1, where the edit
                        // branch posts the command's id.
                        listener.adapter.selectedIndex = -1;
                        listener.adapter.clearSelection();
                        app.monitor2.Analytics.tracker.post(new BusEvents.VoiceCommandListChange(-1));
                        handled = true;
                        break;
                    case R.id.id_edit_command:
                        MoreMenuClickListener editListener = (MoreMenuClickListener) this.target;
                        // Editing only announces the command's id on the bus and clears the
                        // selection; the command itself is not changed here.
                        app.monitor2.Analytics.tracker.post(new BusEvents.VoiceCommandListChange(editListener.command.id));
                        editListener.adapter.clearSelection();
                        editListener.adapter.selectedIndex = -1;
                        handled = true;
                        break;
                }
                return handled;
        }
    }

}
