/*
 * Dialog for creating a new voice command or editing an existing one: it records audio, shows a
 * live waveform, lets the user pick an icon and a colour, and saves a VoiceCommand row. The static
 * voiceCommandId chooses the mode: above -1 the row is loaded for editing, otherwise a new command
 * is built. The recorder and player are static, so they outlive a fragment instance recreated on
 * rotation. onSaveInstanceState writes the keys that onCreateView reads back. stopRecording builds
 * the in-memory command. saveCommand fills in the name and, for new commands, the order, persists
 * the row, posts a list-change event and dismisses.
 */
package app.voicecommands;

import android.app.Dialog;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import app.db.query.SelectQuery;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import app.db.query.FromClause;
import app.db.query.WhereClause;
import app.db.query.SqlCondition;
import app.db.property.MethodProperty;
import app.db.property.SelectableProperty;
import com.eldalix.android.obvera3g.otto.busevent.BusEvents;
import com.eldalix.android.obvera3g.trial.R;
import com.eldalix.android.obvera3g.view.WaveformUpdater;
import com.eldalix.android.obvera3g.view.WaveformView;

import app.callbacks.DispatchCallback;
import app.database.VoiceCommand;
import app.database.VoiceCommandAdapter;
import app.databinding.VoiceCommandAddBinding;
import app.dialog.SaveChangesDialogFragment;
import app.monitor2.Analytics;
import app.soundlist.SoundListAdapter;
import app.station.DeferredTask;
import app.tasks.ConsumerTask;
import app.dialog.BaseDialogFragment;
import app.util.TimeFormatter;

import java.util.ArrayList;

public class VoiceCommandAddFragment extends BaseDialogFragment {
    /**
     * Static so a recording keeps running across the fragment being recreated on a configuration
     * change; null whenever no recording is active.
     */
    public static MediaRecorder recorder = null;
    /**
     * Created once and reused by every instance; its listener is replaced in each onCreateView.
     */
    public static VoiceCommandPlayer sharedPlayer = null;
    /**
     * Must be set before the dialog is shown; any value above -1 is treated as the id of the
     * command to edit.
     */
    public static long voiceCommandId;
    public VoiceCommand voiceCommand;
    public boolean isRecording;
    /**
     * Wall-clock start of recording in milliseconds, used both for the one-second minimum and for
     * computing the duration.
     */
    public long recordingStartTime;
    public WaveformView amplitudeView;
    public final Handler handler = new Handler();
    /**
     * Posted to handler while recording or playing, and removed on every stop path and in
     * onDestroyView.
     */
    public final DeferredTask amplitudeUpdater = new DeferredTask(this, 10);
    public SoundListAdapter iconAdapter;
    public ColorAdapter colorAdapter;
    /**
     * Milliseconds, unlike VoiceCommand.duration, which is in seconds.
     */
    public float recordedDuration;
    public String recordedFileName;
    public Toolbar toolbar;
    public boolean isCommandEdit;
    public boolean hasRecording;
    public VoiceCommandAddBinding binding;
    /**
     * Saved in the state bundle so the save-changes dialog is shown again after recreation.
     */
    public boolean isShowingYesNoDialog;

    public final void saveCommand() {
        // voiceCommand exists only after a successful recording, a restored recording or an edit
        // load, so saving before any of these does nothing.
        if (voiceCommand == null) {
            return;
        }
        voiceCommand.color = colorAdapter.getSelectedColorName();
        voiceCommand.icon = iconAdapter.getSelectedName();
        // An empty name falls back to the hint, which is the name of the selected icon entry.
        if (binding.etCommandName.getText().length() < 1) {
            voiceCommand.name = binding.etCommandName.getHint().toString();
        } else {
            voiceCommand.name = binding.etCommandName.getText().toString();
        }
        voiceCommand.fileName = recordedFileName;
        // Edited commands keep their order. A new one goes last: with orders 1 to 4 stored it gets
        // 5, and with no result row maxOrder stays 0 so it gets 1.
        if (!isCommandEdit) {
            // SELECT MAX(commandUserOrder) FROM VoiceCommand
            SelectQuery select = new SelectQuery(new SelectableProperty[]{new MethodProperty("MAX", new SelectableProperty[]{VoiceCommandAdapter.commandUserOrderProperty})});
            FromClause from = new FromClause(select, VoiceCommand.class);
            WhereClause where = new WhereClause(from, new SqlCondition[0]);
            CursorWrapper cursor;
            cursor = where.query();
            int maxOrder = 0;
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                maxOrder = cursor.getInt(0);
            }
            voiceCommand.commandUserOrder = maxOrder + 1;
        }
        voiceCommand.save();
        Analytics.tracker.post(new BusEvents.VoiceCommandListChange(-1L));
        dismiss();
    }

    public final void setPlayButtonVisible(boolean visible) {
        // The FAB's own shown/hidden state is checked, so repeated calls with the same value
        // change nothing.
        if (visible && binding.playVoiceCommand.isOrWillBeHidden()) {
            binding.playVoiceCommand.setVisibility(View.VISIBLE);
        } else if (!visible && binding.playVoiceCommand.isOrWillBeShown()) {
            binding.playVoiceCommand.setVisibility(View.GONE);
        }
    }

    public final void setRecordButtonVisible(boolean visible) {
        if (visible && binding.recordVoiceCommand.isOrWillBeHidden()) {
            binding.recordVoiceCommand.setVisibility(View.VISIBLE);
        } else if (!visible && binding.recordVoiceCommand.isOrWillBeShown()) {
            binding.recordVoiceCommand.setVisibility(View.GONE);
        }
    }

    public final void setSaveButtonEnabled(boolean enabled) {
        // The enabled state also marks that a usable recording exists, because onSaveInstanceState
        // saves it as was_save_button_enabled.
        if (enabled) {
            binding.btnSaveCommand.setEnabled(true);
            binding.btnSaveCommand.setAlpha(1f);
        } else {
            binding.btnSaveCommand.setEnabled(false);
            binding.btnSaveCommand.setAlpha(.3f);
        }
    }

    public final void showSaveChangesDialog() {
        FragmentManager fm = requireFragmentManager();
        // An instance left over from before recreation is reused rather than duplicated, and it
        // gets a callback bound to this fragment.
        SaveChangesDialogFragment fragment2 = (SaveChangesDialogFragment) fm.findFragmentByTag("saveChangesDialog");

        if (fragment2 == null) {
            fragment2 = new SaveChangesDialogFragment();
        }

        fragment2.callback = new DispatchCallback(this, 12);

        // show is skipped when the dialog is already attached, avoiding a second copy.
        if (!fragment2.isAdded()) {
            fragment2.show(fm, "saveChangesDialog");
        }

        isShowingYesNoDialog = true;
    }

    public final void stopPlayback() {
        // Requires sharedPlayer to be non-null; onPause checks this before calling.
        binding.playVoiceCommand.setImageResource(R.drawable.bs_ic_voicecommands_editor_play);
        setRecordButtonVisible(true);
        sharedPlayer.stopPlaying(null);
        handler.removeCallbacks(amplitudeUpdater);
        if (voiceCommand != null) {
            // The int cast applies to the duration before multiplying. Example: 2.7 s becomes 2,
            // giving 2000 ms on screen.
            String formattedDuration = TimeFormatter.formatDuration((int) voiceCommand.duration * 1000L);
            binding.tvRecordTime.setText(formattedDuration);
        }
    }

    public final void stopRecording() {
        // A recording shorter than one second is left running and the waveform keeps going;
        // onPause discards such recordings itself before calling here.
        if (System.currentTimeMillis() - recordingStartTime < 1000) {
            return;
        }
        if (recorder != null) {
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid data was captured.
                // The catch then releases the recorder and resets the recording state.
                recorder.stop();
                recorder.reset();
                recorder.release();
                binding.recordVoiceCommand.setImageResource(R.drawable.bs_ic_voicecommands_editor_mic);
                recorder = null;
                isRecording = false;
                setPlayButtonVisible(true);
                handler.removeCallbacks(amplitudeUpdater);
                // Example: stopping 3500 ms after the start stores a duration of 3.5 seconds
                // below.
                recordedDuration = System.currentTimeMillis() - recordingStartTime;
                if (voiceCommand == null) {
                    voiceCommand = new VoiceCommand();
                }
                voiceCommand.color = colorAdapter.getSelectedColorName();
                voiceCommand.icon = iconAdapter.getSelectedName();
                voiceCommand.duration = (recordedDuration / 1000);
                // May be empty here; saveCommand replaces an empty name with the hint.
                voiceCommand.name = binding.etCommandName.getText().toString();
                voiceCommand.fileName = recordedFileName;
                setSaveButtonEnabled(true);
                hasRecording = true;

            } catch (RuntimeException ignored) {
                discardRecording();
            }
        }
        // Runs whether stop succeeded, failed or there was no recorder.
        amplitudeView.running = false;
        amplitudeView.invalidate();
    }

    /**
     * Requires a non-null recorder. It releases the recorder without stopping it, and leaves
     * hasRecording, the save button and the waveform as they were.
     */
    private void discardRecording() {
        recorder.release();
        recorder = null;
        isRecording = false;
        binding.recordVoiceCommand.setImageResource(R.drawable.bs_ic_voicecommands_editor_mic);
        handler.removeCallbacks(amplitudeUpdater);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = new EditorDialog(this, getActivity());
        // requestFeature must come before any content is set on the window.
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the windows behind it;
        // ADJUST_PAN pans the window instead of resizing it when the keyboard opens.
        d.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        d.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        return d;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_bs_voice_command_add_new, container, false);
        VoiceCommandAddBinding viewBinding = null;
        int missingId = R.id.amplitudeContainer;
        // each lookup records its id first, so a missing view can be reported below
        findViews:
        {
            LinearLayout amplitudeContainer = (LinearLayout) root.findViewById(R.id.amplitudeContainer);
            if (amplitudeContainer == null) {
                break findViews;
            }
            missingId = R.id.btnSaveCommand;
            ImageView btnSaveCommand = (ImageView) root.findViewById(R.id.btnSaveCommand);
            if (btnSaveCommand == null) {
                break findViews;
            }
            missingId = R.id.colorRecyclerView;
            RecyclerView colorRecyclerView = (RecyclerView) root.findViewById(R.id.colorRecyclerView);
            if (colorRecyclerView == null) {
                break findViews;
            }
            missingId = R.id.etCommandName;
            EditText etCommandName = (EditText) root.findViewById(R.id.etCommandName);
            if (etCommandName == null) {
                break findViews;
            }
            missingId = R.id.flPlayer;
            // flPlayer, llRecordButton and tvCommandName are only checked for presence; they are
            // not passed into the binding.
            if ((FrameLayout) root.findViewById(R.id.flPlayer) == null) {
                break findViews;
            }
            missingId = R.id.iconRecyclerView;
            RecyclerView iconRecyclerView = (RecyclerView) root.findViewById(R.id.iconRecyclerView);
            if (iconRecyclerView == null) {
                break findViews;
            }
            missingId = R.id.llRecordButton;
            if ((LinearLayout) root.findViewById(R.id.llRecordButton) == null) {
                break findViews;
            }
            missingId = R.id.playVoiceCommand;
            FloatingActionButton playVoiceCommand = (FloatingActionButton) root.findViewById(R.id.playVoiceCommand);
            if (playVoiceCommand == null) {
                break findViews;
            }
            missingId = R.id.recordVoiceCommand;
            FloatingActionButton recordVoiceCommand = (FloatingActionButton) root.findViewById(R.id.recordVoiceCommand);
            if (recordVoiceCommand == null) {
                break findViews;
            }
            missingId = R.id.toolbar;
            Toolbar foundToolbar = (Toolbar) root.findViewById(R.id.toolbar);
            if (foundToolbar == null) {
                break findViews;
            }
            missingId = R.id.tvCommandName;
            if ((TextView) root.findViewById(R.id.tvCommandName) == null) {
                break findViews;
            }
            missingId = R.id.tv_record_time;
            TextView tvRecordTime = (TextView) root.findViewById(R.id.tv_record_time);
            if (tvRecordTime == null) {
                break findViews;
            }
            // The layout's root must be a ScrollView, or this cast throws.
            viewBinding = new VoiceCommandAddBinding((ScrollView) root, amplitudeContainer, btnSaveCommand, colorRecyclerView,
                    etCommandName, iconRecyclerView, playVoiceCommand, recordVoiceCommand, foundToolbar, tvRecordTime);
        }
        if (viewBinding == null) {
            String resourceName = root.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        binding = viewBinding;

        toolbar = binding.toolbar;
        toolbar.setNavigationIcon(com.google.android.material.R.drawable.abc_ic_ab_back_material);
        // The second argument tells VoiceEditorClickListener which control it serves: 0 for
        // navigation, 1 for record, 2 for save and 3 for play.
        toolbar.setNavigationOnClickListener(new VoiceEditorClickListener(this, 0));
        toolbar.setTitle(getString(R.string.bs_actionbar_new_command));

        binding.recordVoiceCommand.setOnClickListener(new VoiceEditorClickListener(this, 1));
        // Saving stays disabled until a recording exists or a restored state re-enables it.
        setSaveButtonEnabled(false);
        binding.btnSaveCommand.setOnClickListener(new VoiceEditorClickListener(this, 2));

        amplitudeView = new WaveformView(getActivity());
        binding.amplitudeContainer.addView(amplitudeView);

        iconAdapter = new SoundListAdapter(getActivity(), 2);
        binding.iconRecyclerView.setAdapter(iconAdapter);
        iconAdapter.player = new EditorPlayerListener(this);
        // The default name hint is the name of the icon selected first.
        binding.etCommandName.setHint(((VoiceCommandEntry) iconAdapter.items.get(iconAdapter.selectedIndex)).name);

        colorAdapter = new ColorAdapter(getActivity());
        binding.colorRecyclerView.setAdapter(colorAdapter);
        colorAdapter.listener = new EditorPlayerListener(this);
        isCommandEdit = false;

        if (savedInstanceState != null) {
            isRecording = savedInstanceState.getBoolean("is_recording_voice_command");
            recordingStartTime = savedInstanceState.getLong("start_recording_time");
            recordedFileName = savedInstanceState.getString("recorded_file_name");
            isCommandEdit = savedInstanceState.getBoolean("is_command_edit");
            float oldDuration = savedInstanceState.getFloat("voice_command_duration");
            isShowingYesNoDialog = savedInstanceState.getBoolean("is_showing_yes_no_dialog");
            int selectedColor = savedInstanceState.getInt("selected_color");
            // The saved value is compared raw against each list entry. Each match updates the
            // selection and notifies the listener.
            for (int i = 0; i < colorAdapter.colors.size(); i++) {
                if (selectedColor == (Integer) colorAdapter.colors.get(i)) {
                    colorAdapter.selectedIndex = i;
                    colorAdapter.notifyDataSetChanged();
                    colorAdapter.listener.onColorSelected((Integer) colorAdapter.colors.get(colorAdapter.selectedIndex), false);
                }
            }
            iconAdapter.setSelectedIconByName(savedInstanceState.getString("selected_icon"));
            boolean wasSaveButtonEnabled = savedInstanceState.getBoolean("was_save_button_enabled");
            binding.etCommandName.setHint(((VoiceCommandEntry) iconAdapter.items.get(iconAdapter.selectedIndex)).name);

            // An enabled save button means a recording existed, so the command is rebuilt from the
            // saved fields, starting from the stored row when editing. Its name is filled in later
            // by saveCommand.
            if (wasSaveButtonEnabled) {
                setSaveButtonEnabled(true);
                setPlayButtonVisible(true);
                if (isCommandEdit) {
                    SqlCondition[] editConditions = {VoiceCommandAdapter.idProperty.eq(voiceCommandId)};
                    voiceCommand = (VoiceCommand) new WhereClause(new FromClause(new SelectQuery(new SelectableProperty[0]), VoiceCommand.class), editConditions).querySingle();
                }
                if (voiceCommand == null) {
                    voiceCommand = new VoiceCommand();
                }
                voiceCommand.fileName = recordedFileName;
                voiceCommand.color = colorAdapter.getSelectedColorName();
                voiceCommand.icon = iconAdapter.getSelectedName();
                voiceCommand.duration = oldDuration;
            }

            // An open save-changes dialog forces the save button on, whatever state was saved.
            if (isShowingYesNoDialog) {
                setSaveButtonEnabled(true);
                showSaveChangesDialog();
            }

            // The static player may still be playing after recreation, so the stop icon and the
            // waveform updates are restored.
            if (sharedPlayer != null && sharedPlayer.isPlaying()) {
                binding.playVoiceCommand.setImageResource(R.drawable.bs_ic_voicecommands_editor_stop);
                setRecordButtonVisible(false);
                handler.post(amplitudeUpdater);
            }

            float[] previousFloatArray = savedInstanceState.getFloatArray("save_amplitude_array");
            amplitudeView.setCurrentValues(previousFloatArray);

            // A recording still running in the static recorder gets its stop icon and waveform
            // back, with play and save held off until it stops.
            if (isRecording) {
                handler.post(amplitudeUpdater);
                binding.recordVoiceCommand.setImageResource(R.drawable.bs_ic_voicecommands_editor_stop);
                setPlayButtonVisible(false);
                setSaveButtonEnabled(false);
                ConsumerTask drawTask = new ConsumerTask(12);
                amplitudeView.running = true;
                Handler updateHandler = amplitudeView.updateHandler = new Handler();
                // The waveform updater starts at once on a new handler that is stored on the view.
                updateHandler.postDelayed(new WaveformUpdater(amplitudeView, drawTask), 0L);
            }
        } else {
            // checks if adding new command or editing existing one
            if (voiceCommandId > -1) {
                isCommandEdit = true;
                hasRecording = true;
                SelectQuery select = new SelectQuery(new SelectableProperty[0]);
                FromClause from = new FromClause(select, VoiceCommand.class);
                SqlCondition[] conditions = {VoiceCommandAdapter.idProperty.eq(voiceCommandId)};
                voiceCommand = (VoiceCommand) new WhereClause(from, conditions).querySingle();
                if (voiceCommand != null) {
                    toolbar.setTitle(voiceCommand.name);
                    int commandColor = voiceCommand.getColorValue();
                    for (int i = 0; i < colorAdapter.colors.size(); i++) {
                        // The stored colour is compared with each entry resolved through
                        // resources, not raw as in the restore path.
                        if (commandColor == ResourcesCompat.getColor(colorAdapter.context.getResources(), (Integer) colorAdapter.colors.get(i), null)) {
                            colorAdapter.selectedIndex = i;
                            colorAdapter.notifyDataSetChanged();
                            colorAdapter.listener.onColorSelected((Integer) colorAdapter.colors.get(colorAdapter.selectedIndex), false);
                        }
                    }
                    iconAdapter.setSelectedIconByName(voiceCommand.icon);
                    // The int cast truncates the seconds before conversion. Example: 4.8 s gives
                    // 4000 ms.
                    recordedDuration = (int) voiceCommand.duration * 1000;
                    String formattedDuration = TimeFormatter.formatDuration((long) recordedDuration);
                    binding.tvRecordTime.setText(formattedDuration);
                    binding.etCommandName.setText(voiceCommand.name);
                    // The existing file is kept unless a new recording replaces recordedFileName.
                    recordedFileName = voiceCommand.fileName;
                    // The text watcher is attached only when editing an existing command.
                    binding.etCommandName.addTextChangedListener(new CommandTextWatcher(this));
                }
                // Shown even if the query found no row.
                setPlayButtonVisible(true);
            }
        }

        if (sharedPlayer == null) {
            // Built from the application context so it does not hold the activity; this happens
            // once per process.
            sharedPlayer = new VoiceCommandPlayer(requireContext().getApplicationContext());
        }
        // The listener is replaced on each view creation so player callbacks reach the current
        // fragment.
        sharedPlayer.listener = new EditorPlayerListener(this);
        binding.playVoiceCommand.setOnClickListener(new VoiceEditorClickListener(this, 3));
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
        // Stops any queued updates for a view whose binding has just been cleared.
        handler.removeCallbacks(amplitudeUpdater);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (amplitudeView != null) {
            amplitudeView.running = false;
            amplitudeView.invalidate();
        }

        // On rotation the static recorder and player keep going, and onCreateView picks them up
        // again.
        if (requireActivity().isChangingConfigurations()) {
            // screen rotated
            return;
        }

        // stopRecording ignores recordings under one second, so those are discarded first. The
        // later call then only stops the waveform.
        if (recorder != null && System.currentTimeMillis() - recordingStartTime < 1000) {
            discardRecording();
        }
        stopRecording();
        if (sharedPlayer != null) {
            stopPlayback();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("voice_comand_id", voiceCommandId);
        outState.putBoolean("is_recording_voice_command", isRecording);
        outState.putLong("start_recording_time", recordingStartTime);
        // Always seconds: the command's duration if one exists, otherwise recordedDuration
        // converted. Example: 3500 ms gives 3.5.
        outState.putFloat("voice_command_duration", voiceCommand != null ? (float) voiceCommand.duration : recordedDuration / 1000);
        // Saves the list entry itself, which the restore loop in onCreateView compares raw.
        outState.putInt("selected_color", (Integer) colorAdapter.colors.get(colorAdapter.selectedIndex));
        outState.putString("selected_icon", iconAdapter.getSelectedName());
        outState.putString("recorded_file_name", recordedFileName);
        outState.putBoolean("is_command_edit", isCommandEdit);
        outState.putBoolean("is_showing_yes_no_dialog", isShowingYesNoDialog);
        // Requires the binding, so this must run while the view exists.
        outState.putBoolean("was_save_button_enabled", binding.btnSaveCommand.isEnabled());
        if (amplitudeView != null) {
            // The waveform values are copied into a primitive array for the Bundle and restored
            // with setCurrentValues.
            ArrayList<Float> arrayList = amplitudeView.getCurrentValues();
            float[] floatArray = new float[arrayList.size()];
            for (int i = 0; i < arrayList.size(); i++) {
                floatArray[i] = (float) arrayList.get(i);
            }
            outState.putFloatArray("save_amplitude_array", floatArray);
        }
    }
}
