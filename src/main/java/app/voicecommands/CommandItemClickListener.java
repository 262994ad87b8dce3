/*
 * Handles a tap on one voice command row. Every tap first reports the command to the adapter's
 * CommandClickHandler, and the add_new_command entry stops there. For other rows the tap toggles
 * playback. It either starts the tapped command, or stops a playing one by finishing its view and
 * dispatching an AudioAlertCommand with that command's id to the current station. The adapter's
 * selectedHolder records which row is playing and is shared with CommandAdapter's binding.
 */
package app.voicecommands;

import android.view.View;

import app.callbacks.DispatchCallback;
import monitoring.MonitoringController;
import app.monitor.commands.AudioAlertCommand;
import app.monitor.commands.MonitorCommand;
import app.monitor2.FlagConstants;
import playback.CommandHandler;
import app.scan.ControlHolder;

import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.view.VoiceCommandView;

import org.json.JSONException;

public final class CommandItemClickListener implements View.OnClickListener {
    public final CommandAdapter adapter;
    public final CommandViewHolder holder;

    public CommandItemClickListener(CommandAdapter adapter, CommandViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // With no callback set, taps are ignored entirely, including selection changes.
        if (adapter.callback != null) {
            boolean isAddNew;
            // The command id must be non-null here; the adapter stores the holder's command when
            // the row is bound.
            isAddNew = holder.command.id.equals("add_new_command");
            if (isAddNew) {
                CommandClickHandler addHandler = adapter.callback;
                addHandler.onCommandSelected(holder.command);
            } else {
                CommandClickHandler clickHandler;
                CommandViewHolder previousHolder;
                VoiceCommandView clickedView;
                clickHandler = adapter.callback;
                clickHandler.onCommandSelected(holder.command);
                previousHolder = adapter.selectedHolder;
                clickedView = holder.itemView;
                // A previous row counts only if its view has not stopped; otherwise the last
                // branch treats the tap as a fresh start.
                if (previousHolder != null && !previousHolder.itemView.stopped) {
                    // Tapping the playing row again stops it and clears the selection, so the next
                    // tap on it starts playback anew.
                    if (previousHolder == holder) {
                        clickedView.finishPlaying();
                        clickHandler.getClass();
                        // The station command is sent only while FlagConstants.DISABLED is false;
                        // the view and selection change either way.
                        if (!FlagConstants.DISABLED) {
                            CommandHandler commandHandler = clickHandler.fragment.player;
                            String id = holder.command.id;
                            DispatchCallback dispatchCallback = new DispatchCallback(clickHandler, 15);
                            commandHandler.getClass();
                            MonitorCommand audioAlertCommand = new AudioAlertCommand(1);
                            // A JSONException is swallowed, so the command is still dispatched
                            // without the id.
                            try {
                                audioAlertCommand.params.put("id", id);
                            } catch (JSONException ex) {
                            }
                            commandHandler.handler.removeCallbacks(commandHandler.tickTask);
                            MonitorService.dispatcher.B(audioAlertCommand, new ControlHolder(14, commandHandler, dispatchCallback), MonitoringController.currentStation);
                        }
                        adapter.selectedHolder = null;
                    } else {
                        // Tapping a different row stops the old one on the station and in its
                        // view, then selects and starts the tapped one. finishPlaying must run
                        // before selectedHolder is overwritten.
                        clickHandler.getClass();
                        if (!FlagConstants.DISABLED) {
                            CommandHandler previousHandler = clickHandler.fragment.player;
                            String id2 = previousHolder.command.id;
                            DispatchCallback previousCallback = new DispatchCallback(clickHandler, 15);
                            previousHandler.getClass();
                            MonitorCommand monitorCommand = new AudioAlertCommand(1);
                            try {
                                monitorCommand.params.put("id", id2);
                            } catch (JSONException ex) {
                            }
                            previousHandler.handler.removeCallbacks(previousHandler.tickTask);
                            ControlHolder controlHolder = new ControlHolder(14, previousHandler, previousCallback);
                            MonitorService.dispatcher.B(monitorCommand, controlHolder, MonitoringController.currentStation);
                        }
                        adapter.selectedHolder.itemView.finishPlaying();
                        adapter.selectedHolder = holder;
                        clickedView.hideCommand(true);
                        clickHandler.playCommand(holder);
                    }
                } else {
                    // No active selection: the tapped row is started and becomes selected.
                    clickedView.hideCommand(true);
                    clickHandler.playCommand(holder);
                    adapter.selectedHolder = holder;
                }
            }
        }
    }
}
