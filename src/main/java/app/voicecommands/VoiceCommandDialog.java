/*
 * Bottom-anchored dialog fragment with a horizontally scrolling list of voice commands and a
 * push-to-talk control. onCreateView restores the saved flags, styles the window for video or
 * normal mode, and fills commands from demo samples or the current station's player, ending with
 * an add-new-command entry. toggleListening starts or stops audio capture, asking for RECORD_AUDIO
 * first, and onRequestPermissionsResult either resumes it or shows a rationale dialog. onResume
 * registers for bus events and restarts listening that was saved as on. onPause unregisters and
 * stops capture and any playing command, while player state events are matched to list entries and
 * handed to the UI thread.
 */
package app.voicecommands;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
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

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.PermissionRationaleDialog;
import app.capture.AudioCapture;
import app.dispatch.DispatchRunnable;
import app.monitor.commands.AudioAlertCommand;
import app.monitor.commands.MonitorCommand;
import app.monitor2.Analytics;
import app.monitor2.FlagConstants;
import app.monitor2.MonitorScheduler;
import app.scan.ControlHolder;
import app.ui.CommonDialogFragment;
import playback.CommandHandler;

import com.eldalix.android.obvera3g.otto.busevent.BusEvents;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;
import com.eldalix.android.obvera3g.view.PSVoiceCommandsMicView;
import com.eldalix.android.obvera3g.view.VoiceCommandView;

import monitoring.MonitoringController;

import androidx.core.content.PermissionChecker;
import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;

public class VoiceCommandDialog extends DialogFragment {

    public static final int INIT_STATE;

    public androidx.fragment.app.SessionManager binding;
    /**
     * Raw list of VoiceCommand entries rebuilt in onCreateView; its last entry is the
     * add_new_command placeholder.
     */
    public ArrayList commands;
    /**
     * Cleared in onCreateView; stopCommand does nothing while it is null.
     */
    public VoiceCommand selectedCommand;
    public DialogInterface.OnDismissListener dismissListener;
    public CommandAdapter adapter;
    public RemoteCommandPlayer player;
    /**
     * Chooses the backgrounds, dimming, placeholder color and adapter highlighting, and is kept
     * across recreation as is_in_video_mode.
     */
    public boolean videoMode;
    /**
     * True while push-to-talk capture runs; saved as is_ppt_active and re-applied in onResume.
     */
    public boolean listening;
    /**
     * Kept from onCreateDialog because onCreateView requests window features on it, and Android
     * accepts requestFeature only before the window's content is set.
     */
    public Dialog componentDialog;

    /**
     * Restored so that after recreation the existing voice_command_error dialog gets a new dismiss
     * listener.
     */
    public boolean showingErrorDialog;
    /**
     * Created only on API 23 and later, the same releases on which toggleListening asks for the
     * microphone permission.
     */
    public DismissListener permissionRationaleListener;

    public final Handler handler = new Handler();

    /**
     * Posted when listening starts, and removed when listening is toggled off and on pause.
     */
    public final DispatchRunnable timeoutRunnable = new DispatchRunnable(this, 20);

    static {
        INIT_STATE = 0;
        // reads that only make sure these appcompat classes are initialised
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Asks the station to stop playing selectedCommand, and returns at once when there is no
     * selection or in demo mode.
     */
    public final void stopCommand() {
        if (selectedCommand == null) {
            return;
        }
        if (FlagConstants.demoMode) {
            return;
        }
        VoiceCommand selected = this.selectedCommand;
        CommandViewHolder activeHolder = adapter.selectedHolder;
        // The holder's progress view is finished only when it shows this same command, but
        // selectedHolder is cleared whenever one is set.
        if (activeHolder != null) {
            if (activeHolder.command == selected) {
                VoiceCommandView progressView = activeHolder.itemView;
                if (!progressView.stopped) {
                    progressView.finishPlaying();
                }
            }
            adapter.selectedHolder = null;
        }
        CommandHandler player = this.player;
        String id = this.selectedCommand.id;
        CommandClickHandler listener = new CommandClickHandler(this);
        // getClass throws NullPointerException when no player is set, before any command is built.
        player.getClass();
        MonitorCommand command = new AudioAlertCommand(1);
        // A JSONException is swallowed, and the command is then sent without its id parameter.
        try {
            command.params.put("id", id);
        }
        catch (JSONException exception) {}
        // Removing the tick task first stops the player's progress updates before the stop request
        // goes out.
        player.handler.removeCallbacks(player.tickTask);
        androidx.appcompat.app.d_2 commandDispatcher = MonitorService.dispatcher;
        ControlHolder b = new ControlHolder(14, player, listener);
        MonitorService.monitoringController.getClass();
        commandDispatcher.B(command, b, MonitoringController.currentStation);
    }

    /**
     * Flips push-to-talk. Turning it off stops capture and the timeout; turning it on first makes
     * sure the microphone permission is held.
     */
    public final void toggleListening() {
        if (listening) {
            listening = false;
            // In demo mode no capture runs, so only the flag, the timeout and the view state
            // change.
            if (!FlagConstants.demoMode) {
                MonitoringController controller = MonitorService.monitoringController;
                controller.getClass();
                AudioCapture.stop();
                controller.alertManager = null;
            }
            handler.removeCallbacks(timeoutRunnable);
            ((PSVoiceCommandsMicView) binding.f).setState(false, videoMode);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 0 is the granted result, so any other value means the permission is still
                // missing.
                if (PermissionChecker.checkSelfPermission(requireActivity(), "android.permission.RECORD_AUDIO") != 0) {
                    // microphone permission not granted yet, request it
                    MonitorScheduler.resetDelay();
                    // Orientation stays locked until onRequestPermissionsResult sets it back to
                    // unspecified.
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                    // listening stays false on this path, so a granted result calls
                    // toggleListening again and reaches the start branch.
                    requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 333);
                    return;
                }
            }

            listening = true;
            if (!FlagConstants.demoMode) {
               MonitorService.monitoringController.startMonitoring();
            }
            handler.post(timeoutRunnable);
            // Starting to listen also stops any command selected for playback.
            stopCommand();
            ((PSVoiceCommandsMicView) binding.f).setState(true, videoMode);
        }
    }

    /**
     * Cancelling, by back press or a touch outside, reaches dismissListener here; onDismiss does
     * not call it, so a plain dismiss leaves it unnotified.
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        DialogInterface.OnDismissListener listener = dismissListener;
        if (listener != null)
            listener.onDismiss(dialog);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.VoiceCommandsDialog);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            permissionRationaleListener = new DismissListener(this, 0);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        componentDialog = dialog;
        return dialog;
    }

    /**
     * Looks up the required views in order and keeps in missingId the id of the lookup currently
     * being tried. If the divider line is absent, missingId is R.id.dividerLine when control falls
     * through, and the exception names that resource.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ps_voice_command, container, false);
        int missingId = R.id.buttonMicLayout;
        PSVoiceCommandsMicView micView = (PSVoiceCommandsMicView) view.findViewById(R.id.buttonMicLayout);
        if (micView != null) {
            missingId = R.id.dividerLine;
            View dividerLine = view.findViewById(R.id.dividerLine);
            if (dividerLine != null) {
                missingId = R.id.horizontalScrollView;
                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.horizontalScrollView);
                if (recyclerView != null) {
                    RelativeLayout root = (RelativeLayout) view;
                    binding = new androidx.fragment.app.SessionManager(root, micView, dividerLine, recyclerView, root);

                    // Saved flags are restored before styling because the backgrounds, dimming and
                    // placeholder color all depend on videoMode.
                    if (savedInstanceState != null) {
                        videoMode = savedInstanceState.getBoolean("is_in_video_mode");
                        listening = savedInstanceState.getBoolean("is_ppt_active");
                        showingErrorDialog = savedInstanceState.getBoolean("is_showing_error_dialog");
                    }

                    if (videoMode) {
                        ((RelativeLayout) binding.h).setBackgroundResource(R.color.ps_voice_commands_background_video);
                        ((View) binding.d).setBackgroundResource(R.color.ps_voice_commands_divider_line_video_mode);
                        requireDialog().getWindow().setBackgroundDrawable(new ColorDrawable(ResourcesCompat.getColor(getResources(), R.color.ps_voice_commands_background_video, null)));
                    } else {
                        requireDialog().getWindow().setBackgroundDrawable(new ColorDrawable(ResourcesCompat.getColor(getResources(), R.color.ps_voice_commands_background, null)));
                        ((RelativeLayout) binding.h).setBackgroundResource(R.color.ps_voice_commands_background);
                        ((View) binding.d).setBackgroundResource(R.color.ps_voice_commands_divider_line);
                    }

                    Dialog dialog = componentDialog;
                    // Title removal, dimming and bottom gravity are applied only when
                    // onCreateDialog has stored a dialog, and dimming is turned off in video mode.
                    if (dialog != null) {
                        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                        if (!videoMode) {
                            componentDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        } else {
                            componentDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        }
                        componentDialog.getWindow().setGravity(Gravity.BOTTOM);
                    }

                    // After recreation, the surviving voice_command_error dialog is given a mode 1
                    // DismissListener bound to this instance.
                    if (showingErrorDialog) {
                        CommonDialogFragment errorDialog = (CommonDialogFragment) requireFragmentManager().findFragmentByTag("voice_command_error");
                        if (errorDialog != null) {
                            errorDialog.dismissListener = new DismissListener(this, 1);
                        }
                    }

                    ((PSVoiceCommandsMicView) binding.f).setVideoMode(videoMode);
                    this.commands = new ArrayList<>();

                    // Demo mode uses a fresh player and three sample commands with fixed colors;
                    // otherwise the player comes from the current station.
                    if (FlagConstants.demoMode) {
                        player = new RemoteCommandPlayer();
                        ArrayList commandList = this.commands;
                        Context context = requireContext();
                        ArrayList demoCommands = new ArrayList<>();
                        ResourcesCompat.getColor(context.getResources(), R.color.bs_voicecommand_pink, null);
                        demoCommands.add(new VoiceCommand("sit", context.getString(R.string.bs_voice_command_sit), 0.0, "E62565", "sit"));
                        demoCommands.add(new VoiceCommand("good", context.getString(R.string.bs_voice_command_good), 0.0, "32AFA2", "good"));
                        demoCommands.add(new VoiceCommand("jump", context.getString(R.string.bs_voice_command_jump), 0.0, "2B98F0", "jump"));
                        commandList.addAll(demoCommands);
                    } else {
                        MonitorService.monitoringController.getClass();
                        player = (RemoteCommandPlayer) MonitoringController.currentStation.voiceCommandPlayer;
                    }

                    this.selectedCommand = null;

                    // CommandHandler.commands is read statically, so in demo mode its entries
                    // follow the demo samples as well.
                    player.getClass();
                    commands.addAll(CommandHandler.commands);

                    // The add_new_command entry goes last in this list, with its color chosen by
                    // videoMode.
                    Context activity = getActivity();
                    if (videoMode) {
                        commands.add(new VoiceCommand("add_new_command", activity.getString(R.string.ps_voice_commands_add_new_command), 0.0, "68FFFFFF", "add_new_command"));
                    } else {
                        commands.add(new VoiceCommand("add_new_command", activity.getString(R.string.ps_voice_commands_add_new_command), 0.0, "E2CEB7", "add_new_command"));
                    }

                    // Highlighting is switched on only in video mode.
                    adapter = new CommandAdapter(getActivity(), commands, new CommandClickHandler(this));
                    adapter.highlightEnabled = videoMode;
                    ((RecyclerView) binding.g).setAdapter(adapter);

                    // keep up to 100 recycled command views
                    ((RecyclerView) binding.g).getRecycledViewPool().setMaxRecycledViews(0, 100);

                    ((PSVoiceCommandsMicView) binding.f).setOnClickListener(v -> toggleListening());

                    return (RelativeLayout) binding.e;
                }
            }
        }
        // Reached only when one of the three lookups returns null; the message names that view's
        // resource.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Drops the view references once the view is gone; the next onCreateView makes a new
        // binding.
        binding = null;
    }

    /**
     * Both the error dialog and the add-command dialog are closed along with this one, allowing
     * state loss so this also works after state has been saved.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        FragmentManager fm = requireFragmentManager();
        CommonDialogFragment fragment = (CommonDialogFragment) fm.findFragmentByTag("voice_command_error");
        if(fragment != null)
            fragment.dismissAllowingStateLoss();

        CommonDialogFragment fragment2 = (CommonDialogFragment) fm.findFragmentByTag("add_new_command");
        if (fragment2 != null)
            fragment2.dismissAllowingStateLoss();

        super.onDismiss(dialog);
    }

    /**
     * Ignores events after detach and initial or reset updates, then finds the list entry whose id
     * matches the player's current item. The last match wins, and the value stays null if nothing
     * matches.
     */
    public void onEventMainThread(BusEvents.VoiceCommandPlayerStateUpdated event) {
        if (isDetached()) {
            return;
        }

        if (event.initial || event.reset) {
            return;
        }

        VoiceCommand activeCommand = null;
        for (Object commandObj : commands) {
            VoiceCommand command = (VoiceCommand) commandObj;
            if (((VoiceCommand) event.player.currentItem).id.equals(command.id)) {
                activeCommand = command;
            }
        }

        // The runnable gets mode 1 while the player plays and 0 otherwise, and is posted only
        // while an activity is attached.
        if (event.player.playing) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new FragmentActionRunnable(this, activeCommand, 1));
            }
        } else {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new FragmentActionRunnable(this, activeCommand, 0));
            }
        }
    }

    /**
     * Capture and playback stop here but listening keeps its value, so onResume restarts
     * push-to-talk if it was on.
     */
    @Override
    public final void onPause() {
        super.onPause();
        Analytics.tracker.unregister(this);
        if (!FlagConstants.demoMode) {
            MonitoringController controller = MonitorService.monitoringController;
            controller.getClass();
            AudioCapture.stop();
            controller.alertManager = null;
        }
        // Requires player to have been set by onCreateView.
        if (player.playing) {
            stopCommand();
        }
        handler.removeCallbacks(timeoutRunnable);
    }

    /**
     * Rechecks the permission itself instead of reading grantResults, and treats every request
     * code the same way.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Arrays.toString(permissions);

        Activity activity = getActivity();
        if (activity == null)
            return;

        // Undoes the orientation lock set before the request.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        if (PermissionChecker.checkSelfPermission(activity, "android.permission.RECORD_AUDIO") == 0) {
            // listening is still false from the request path, so this call starts capture.
            toggleListening();
        } else {
            // On denial, the activity's buttonMic is re-enabled and a push-to-talk rationale
            // dialog is shown with permissionRationaleListener.
            ImageButton btn = (ImageButton)activity.findViewById(R.id.buttonMic);
            btn.setEnabled(true);

            PermissionRationaleDialog dialog = PermissionRationaleDialog.newInstance("android.permission.RECORD_AUDIO", true);
            dialog.isPushToTalk = true;
            dialog.dismissListener = permissionRationaleListener;
            dialog.show(getActivity().getSupportFragmentManager(), "fragment_tag_permission_rationale");
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Analytics.tracker.register(this);
        if (getDialog() != null) {
            // Width fills the screen and height comes from ps_voicecommandbar_height, applied on
            // each resume.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.ps_voicecommandbar_height));
        }

        // toggleListening flips the flag, so it is cleared first to make the call start capture
        // again rather than stop it.
        if (listening) {
            listening = false;
            toggleListening();
        }
    }

    /**
     * The keys must match those read in onCreateView.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is_in_video_mode", videoMode);
        outState.putBoolean("is_ppt_active", listening);
        outState.putBoolean("is_showing_error_dialog", showingErrorDialog);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // window animations for showing and hiding the dialog
        Window window = this.requireDialog().getWindow();
        // Uses the DialogAnimation style for the window's enter and exit animations.
        window.getAttributes().windowAnimations = R.style.DialogAnimation;
    }
}
