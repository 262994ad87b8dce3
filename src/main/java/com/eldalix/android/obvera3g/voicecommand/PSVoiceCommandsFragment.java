/*
 * A dialog docked at the bottom of the screen that lists the registry's voice commands plus a
 * trailing add-new entry, and toggles push-to-talk from the mic button. Tapping a command sends a
 * PlayVoiceCommandRequest to the BabyConnectedStation held by StationHolder. Push-to-talk runs on
 * MonitorService.stationManager, and micLevelUpdater polls its level into the mic view every 50
 * ms. Starting push-to-talk stops command playback, and selecting a command stops push-to-talk.
 * Bus player-state events drive CommandStartedAction and CommandStoppedAction on the UI thread.
 * The video-mode, push-to-talk and error-dialog flags survive recreation through the saved-state
 * bundle.
 */
package com.eldalix.android.obvera3g.voicecommand;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import b.b.q.f1;
import b.i.f.b.h_2;
import b.w.y;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.fragment.PSCommonDialogFragment;
import com.eldalix.android.obvera3g.manager.connection.BabyConnectedStation;
import com.eldalix.android.obvera3g.otto.busevent.BusEvents$VoiceCommandPlayerStateUpdated;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;
import com.eldalix.android.obvera3g.view.PSVoiceCommandsMicView;

import ext.lib.app.core.BusProvider;
import ext.lib.app.core.dialog.permission.PermissionRationaleDialog;
import ext.lib.app.core.messaging.requests.command.CommandRequest;
import ext.lib.app.core.messaging.requests.command.PlayVoiceCommandRequest;
import ext.lib.app.core.station.connection.StationHolder;
import ext.lib.app.core.station.connection.voice.VoiceCommandRegistry;
import ext.lib.app.core.voicecommand.CommandErrorAction;
import ext.lib.app.core.voicecommand.CommandStartedAction;
import ext.lib.app.core.voicecommand.CommandStoppedAction;
import ext.lib.app.core.voicecommand.PlayCommandResponseHandler;
import ext.lib.app.core.voicecommand.RationaleDismissListener;
import ext.lib.app.core.voicecommand.VoiceCommand;
import ext.lib.app.core.voicecommand.VoiceCommandBarAdapter;
import ext.lib.app.core.voicecommand.VoiceCommandPresenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PSVoiceCommandsFragment extends b.m.d.k_2 {

    public static final int initialPosition = 0;

    static {
        // Enable the compat vector resource flag
        f1.a = true;
    }

    /**
     * Given to VoiceCommandBarAdapter in onCreateView: selection handles the add-new entry and
     * ends push-to-talk, and a play request sends the command to the station.
     */
    public interface CommandListener {
        void onCommandSelected(VoiceCommand command);
        void onCommandPlayRequested(VoiceCommandBarAdapter.CommandViewHolder holder);
    }

    @BindView(R.id.layoutMain) public RelativeLayout layoutMain;
    @BindView(R.id.horizontalScrollView) public RecyclerView recyclerView;
    @BindView(R.id.buttonMicLayout) public PSVoiceCommandsMicView btnMicView;
    @BindView(R.id.dividerLine) public View dividerLine;

    /**
     * Picks the background colors, window dimming and the add-new entry's color. It is restored
     * from saved state, and otherwise keeps its current field value.
     */
    public boolean isInVideoMode;
    /**
     * Left true across onPause so that onResume can start push-to-talk again.
     */
    public boolean isPushToTalkActive;
    public List<VoiceCommand> commands;
    public VoiceCommandBarAdapter commandsAdapter;
    public VoiceCommandPresenter presenter;
    public Dialog dialog;
    public VoiceCommand selectedCommand;
    public DialogInterface.OnDismissListener rationaleDismissListener;
    public DialogInterface.OnDismissListener errorDismissListener;

    /**
     * Blocks a second error dialog, and is cleared when a restored error dialog is dismissed.
     */
    public boolean isShowingErrorDialog;

    public Handler handler = new Handler();
    /**
     * Reads the recorder's level through the level meter, shows it on the mic view and reposts
     * itself every 50 ms. It runs until removeCallbacks in togglePushToTalk or onPause stops it.
     */
    public Runnable micLevelUpdater = new Runnable() {

        @Override
        public void run() {
            int inputLevel = MonitorService.stationManager.levelMeter.getLevel(MonitorService.stationManager.getRecorder());
            btnMicView.setLevel(inputLevel);
            handler.postDelayed(micLevelUpdater, 50);
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (this.errorDismissListener != null) this.errorDismissListener.onDismiss(dialog);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0: normal dialog style
        setStyle(0, R.style.VoiceCommandsDialog);

        // Runtime permissions exist only from API 23, so the rationale listener is built only
        // there; onRequestPermissionsResult later hands it to the rationale dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.rationaleDismissListener = new RationaleDismissListener(this);
        }

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Kept in a field so onCreateView can set the window's title feature, dimming and gravity.
        this.dialog = super.onCreateDialog(savedInstanceState);

        return this.dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        View view = inflater.inflate(R.layout.fragment_ps_voice_command, container, false);

        // inject views
        ButterKnife.bind(this, view);

        // Restores the flags written by onSaveInstanceState; on first creation they keep their
        // field values.
        if (savedInstanceState != null) {
            this.isInVideoMode = savedInstanceState.getBoolean("is_in_video_mode");
            this.isPushToTalkActive = savedInstanceState.getBoolean("is_ppt_active");
            this.isShowingErrorDialog = savedInstanceState.getBoolean("is_showing_error_dialog");
        }

        if (isInVideoMode) {
            layoutMain.setBackgroundResource(R.color.ps_voice_commands_background_video);
            dividerLine.setBackgroundResource(R.color.ps_voice_commands_divider_line_video_mode);
            this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(h_2.a(getResources(), R.color.ps_voice_commands_background_video, null)));
        } else {
            this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(h_2.a(getResources(), R.color.ps_voice_commands_background, null)));
            layoutMain.setBackgroundResource(R.color.ps_voice_commands_background);
            dividerLine.setBackgroundResource(R.color.ps_voice_commands_divider_line);
        }

        // In video mode the window behind is left undimmed; BOTTOM gravity docks the bar at the
        // lower edge.
        if(this.dialog != null) {
            this.dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            if(!isInVideoMode) {
                this.dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                this.dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            this.dialog.getWindow().setGravity(Gravity.BOTTOM);
        }

        // After recreation the error dialog can still be on screen. Its dismiss listener is
        // pointed at this instance so that isShowingErrorDialog is cleared here when it closes.
        if (this.isShowingErrorDialog) {
            FragmentManager fragmentManager = this.getFragmentManager();
            if (fragmentManager != null) {
                PSCommonDialogFragment errorDialog = (PSCommonDialogFragment) fragmentManager.I("voice_command_error");
                if (errorDialog != null) {
                    errorDialog.dismissListener = new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            isShowingErrorDialog = false;
                        }
                    };
                }
            }
        }
        btnMicView.setVideoMode(isInVideoMode);

        commands = new ArrayList<>();

        presenter = (VoiceCommandPresenter) ((BabyConnectedStation) StationHolder.station).voiceCommandPresenter;
        selectedCommand = null;

        // The add-new entry is appended after every registry command, in a color that depends on
        // video mode; onCommandSelected recognises it by the id add_new_command.
        commands.addAll(VoiceCommandRegistry.commands);
        commands.add(isInVideoMode ? new VoiceCommand("add_new_command", getActivity().getString(R.string.ps_voice_commands_add_new_command), 0, "68FFFFFF", "add_new_command") : new VoiceCommand("add_new_command", getActivity().getString(R.string.ps_voice_commands_add_new_command), 0, "E2CEB7", "add_new_command"));
        commandsAdapter = new VoiceCommandBarAdapter(getActivity(), commands, new CommandListener() {
            @Override
            public void onCommandSelected(VoiceCommand command) {

                // If this was add new command, show dialog
                if (command.id.equals("add_new_command")) {
                    // When fm.I returns null, a new PSCommonDialogFragment is built. It is shown
                    // only if not already added, so repeated taps do not stack dialogs.
                    FragmentManager fm = PSVoiceCommandsFragment.this.getFragmentManager();

                    PSCommonDialogFragment installCommandDialog = (PSCommonDialogFragment) fm.I("add_new_command");
                    if (installCommandDialog == null) {
                        installCommandDialog = PSCommonDialogFragment.newInstance(
                                R.drawable.new_command_dialog_ilustration,
                                PSVoiceCommandsFragment.this.getString(R.string.dialog_voice_commands_title),
                                PSVoiceCommandsFragment.this.getString(R.string.dialog_voice_commands_desc));
                    }

                    if(!installCommandDialog.isAdded()) {
                        installCommandDialog.show(fm, "add_new_command");
                    }
                    PSVoiceCommandsFragment.this.stopCommandPlayback(); // Stop the command that is currently playing
                }

                // If Push to talk was active, stop it.
                if (isPushToTalkActive) {
                    PSVoiceCommandsFragment.this.togglePushToTalk();
                }
            }

            @Override
            public void onCommandPlayRequested(final VoiceCommandBarAdapter.CommandViewHolder holder) {

                // stopCommandPlayback later stops whatever is stored here.
                selectedCommand = holder.command;

                // Record the played command.
                if (PSVoiceCommandsFragment.this.getActivity() != null) {
                    y.g("voice_command_play", selectedCommand.trackingName);
                }

                VoiceCommandRegistry.CommandCallback callback = new VoiceCommandRegistry.CommandCallback() {
                    @Override
                    public void onComplete() {
                        // While push-to-talk is active, the progress view is not re-enabled to
                        // start commands.
                        if (!isPushToTalkActive) holder.progressView.setCanStartCommandPlaying(true);
                    }

                    @Override
                    public void onError() {
                        // The error path acts only when no command is in progress.
                        // CommandErrorAction is posted only if no error dialog is already showing
                        // and the fragment is still added, which avoids duplicate dialogs and
                        // dialogs on a removed fragment.
                        if (!holder.progressView.commandInProgress) {
                            holder.progressView.startCommandPreview();
                            if (!isShowingErrorDialog && isAdded()) handler.post(new CommandErrorAction(this));
                        }
                    }
                };

                // Ask the connected baby station to play the command.
                CommandRequest request = new PlayVoiceCommandRequest();
                try {
                    request.params.put("id", holder.command.id);
                } catch (JSONException e) {
                    // request is sent without the id
                }
                MonitorService.messenger.send(request, new PlayCommandResponseHandler(presenter, callback), (BabyConnectedStation) StationHolder.station);
            }
        });
        commandsAdapter.videoMode = isInVideoMode;
        recyclerView.setAdapter(commandsAdapter);

        // Keep up to 100 recycled views of type 0
        RecyclerView.u.a_2 scrapData = recyclerView.getRecycledViewPool().a(0);
        scrapData.b = 100;
        ArrayList<RecyclerView.c0> scrapHeap = scrapData.a;
        // Removes entries from the end of the scrap list until at most 100 remain, matching the
        // limit set on the line before.
        while (scrapHeap.size() > 100) {
            scrapHeap.remove(scrapHeap.size() - 1);
        }

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        // When dismissing the fragment, also dismiss the command dialogs.
        FragmentManager fragmentManager = this.getFragmentManager();
        // The child dialogs are closed with dismissAllowingStateLoss, so closing this dialog after
        // state has been saved does not fail on them; super.onDismiss runs last.
        if (fragmentManager != null) {
            PSCommonDialogFragment errorDialog = (PSCommonDialogFragment) fragmentManager.I("voice_command_error");
            if (errorDialog != null) {
                errorDialog.dismissAllowingStateLoss();
            }
            PSCommonDialogFragment installCommandDialog = (PSCommonDialogFragment) fragmentManager.I("add_new_command");
            if (installCommandDialog != null) {
                installCommandDialog.dismissAllowingStateLoss();
            }
        }
        super.onDismiss(dialog);
    }

    public void onEventMainThread(BusEvents$VoiceCommandPlayerStateUpdated event) {

        if (this.isDetached()) return;
        if (event.isHandled || event.isCancelled) return;

        // Matches the event's command id against the shown list. With duplicates the last match
        // wins, and with no match command stays null and is still passed to the action.
        VoiceCommand command = null;
        for (VoiceCommand selectedCommand : this.commands) {
            if (((VoiceCommand) event.playerState.command).id.equals(selectedCommand.id)) {
                command = selectedCommand;
            }
        }

        // Both actions go through runOnUiThread and are skipped when the fragment has no activity.
        if (event.playerState.isPlaying) {
            if (this.getActivity() != null) {
                this.getActivity().runOnUiThread(new CommandStartedAction(this, command));
            }
        } else {
            if (this.getActivity() != null) {
                this.getActivity().runOnUiThread(new CommandStoppedAction(this, command));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Push-to-talk is stopped on the station, but isPushToTalkActive is kept so onResume can
        // restart it. Command playback stops only if the presenter reports playing, and level
        // polling is removed.
        BusProvider.bus.n(this);

        MonitorService.stationManager.stopPushToTalk();
        if (this.presenter.isPlaying) this.stopCommandPlayback();
        this.handler.removeCallbacks(this.micLevelUpdater);
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] permission, int[] result) {

        // The message is built but not logged
        new StringBuilder("Permisison: ").append(permission).toString();

        // The orientation goes back to unspecified whatever the permission outcome.
        if (getActivity() != null) getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // When RECORD_AUDIO is now granted, togglePushToTalk runs again and takes its start
        // branch, because isPushToTalkActive is still false. Otherwise the mic button is
        // re-enabled and a cancelable rationale dialog is shown with rationaleDismissListener.
        if (b.i.f.a_2.a(getActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            this.togglePushToTalk();
            return;
        }

        if (getActivity() != null) ((ImageButton) getActivity().findViewById(R.id.buttonMic)).setEnabled(true);

        PermissionRationaleDialog dialog = PermissionRationaleDialog.newInstance(Manifest.permission.RECORD_AUDIO, true);
        dialog.cancelable = true;
        dialog.dismissListener = this.rationaleDismissListener;
        dialog.show(getActivity().getSupportFragmentManager(), "fragment_tag_permission_rationale");

    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.bus.k(this, false, 0);

        if (this.getDialog() != null) {
            // On each resume the window is set to full width at the ps_voicecommandbar_height
            // dimension.
            this.getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, this.getResources().getDimensionPixelSize(R.dimen.ps_voicecommandbar_height));
        }
        // Resetting the flag before toggling makes togglePushToTalk take its start branch. This
        // restores push-to-talk that onPause stopped or that was active before recreation; without
        // the permission it becomes a new permission request.
        if (this.isPushToTalkActive) {
            this.isPushToTalkActive = false;
            this.togglePushToTalk();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is_in_video_mode", this.isInVideoMode);
        outState.putBoolean("is_ppt_active", this.isPushToTalkActive);
        outState.putBoolean("is_showing_error_dialog", this.isShowingErrorDialog);
    }

    //--------------------------------------------------------------------------------------------
    // Other methods
    //--------------------------------------------------------------------------------------------

    public final void stopCommandPlayback() {

        // selectedCommand is set only in onCommandPlayRequested, so before the first play there is
        // nothing to stop.
        if (this.selectedCommand == null) {
            return;
        }

        // The adapter row stops at once, and the empty callback ignores the presenter's stop
        // result.
        this.commandsAdapter.stopPlaying(this.selectedCommand);

        this.presenter.stopCommand(this.selectedCommand.id, new VoiceCommandRegistry.CommandCallback() {
            @Override
            public void onError() {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @OnClick(R.id.buttonMicLayout)
    public void togglePushToTalk() {

        // Starting needs RECORD_AUDIO. On API 23 and above without it, the permission is requested
        // and the toggle continues from onRequestPermissionsResult instead of here.
        if (!this.isPushToTalkActive) {
            // Check for mic permissions

            final int requestCode = 333; // Permission request code

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && b.i.f.a_2.a(this.getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                MyApp.LifecycleWatcher.pauseTimeout = 80000;
                y.u0(this.getActivity());
                this.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, requestCode);
            } else {
                // Start push to talk
                this.isPushToTalkActive = true;
                MonitorService.stationManager.startPushToTalk();
                this.handler.post(this.micLevelUpdater);

                // Any playing command is stopped, so a command and push-to-talk never run together
                // from this toggle.
                this.stopCommandPlayback();

                this.btnMicView.updateState(this.isPushToTalkActive, this.isInVideoMode);
            }

        } else {
            // Stop push to talk
            this.isPushToTalkActive = false;
            // Stopping mirrors the start steps: the station, then level polling, then the mic view
            // state.
            MonitorService.stationManager.stopPushToTalk();
            this.handler.removeCallbacks(this.micLevelUpdater);

            this.btnMicView.updateState(this.isPushToTalkActive, this.isInVideoMode);
        }

    }
}
