/*
 * Reacts to taps in the voice command dialog. Picking the "add_new_command" entry shows a single
 * instance of an illustrated dialog and stops any playing command; any selection toggles listening
 * if it is on. Playing a command records it as selected and logs an analytics event. Unless remote
 * commands are disabled, it then sends a settings command carrying the command id, wrapped in two
 * PlaybackCallbacks layers.
 */
package app.voicecommands;

import androidx.fragment.app.FragmentManager;

import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;

import org.json.JSONException;

import app.commands.PlayerRequestCallback;
import playback.CommandItem;
import app.dispatch.Analytics;
import app.monitor.commands.MonitorCommand;
import app.monitor.commands.SettingsCommand;
import app.monitor2.FlagConstants;
import app.ui.CommonDialogFragment;
import monitoring.MonitoringController;

public final class CommandClickHandler implements PlayerRequestCallback {
    public final VoiceCommandDialog fragment;

    public CommandClickHandler(VoiceCommandDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFailure() {
    }

    @Override
    public final void onSuccess() {
    }

    public final void onCommandSelected(CommandItem item) {
        boolean addNew = item.id.equals("add_new_command");
        VoiceCommandDialog fragment = this.fragment;
        if (addNew) {
            FragmentManager manager = fragment.requireFragmentManager();
            // Looking up by tag before creating lets repeated taps reuse the same dialog rather
            // than stacking copies.
            CommonDialogFragment dialog = (CommonDialogFragment) manager.findFragmentByTag("add_new_command");
            if (dialog == null) {
                String title = fragment.getString(R.string.dialog_voice_commands_title);
                String subtitle = fragment.getString(R.string.dialog_voice_commands_desc);
                dialog = new CommonDialogFragment();
                dialog.illustrationRes = R.drawable.new_command_dialog_ilustration;
                dialog.title = title;
                dialog.subtitle = subtitle;
            }

            // Guards show() so a dialog that is already attached is not added twice under the same
            // tag.
            if (!dialog.isAdded()) {
                dialog.show(manager, "add_new_command");
            }

            fragment.stopCommand();
        }

        if (fragment.listening) {
            fragment.toggleListening();
        }

    }

    public final void playCommand(CommandViewHolder viewHolder) {
        VoiceCommand item = viewHolder.command;
        VoiceCommandDialog fragment = this.fragment;
        fragment.selectedCommand = item;
        if (fragment.getActivity() != null) {
            Analytics.logEvent("voice_command_play", fragment.selectedCommand.name);
        }

        // When the flag is set, the command is selected and logged but nothing is sent, so the row
        // gets no success or failure callback.
        if (FlagConstants.remoteCommandsDisabled) {
            return;
        }

        RemoteCommandPlayer player = fragment.player;
        String commandId = viewHolder.command.id;
        PlaybackCallbacks callbacks = new PlaybackCallbacks(this, viewHolder);
        MonitorCommand command = new SettingsCommand(5);

        try {
            command.params.put("id", commandId);
        } catch (JSONException e) {
        }

        // The outer wrapper is the network listener. It posts the reply or the error to the
        // player's handler, and an error becomes onFailure on the inner wrapper, which resets this
        // row.
        PlaybackCallbacks responseListener = new PlaybackCallbacks(player, callbacks);
        MonitorService.commandSender.B(command, responseListener, MonitoringController.currentStation);
    }
}
