/*
 * Runs a full-screen dialog fragment for recording a new voice command or editing a stored one,
 * picking its color and icon, naming it, playing it back and saving it. The record button drives a
 * MediaRecorder that writes to a file in the app's files directory; stopping it fills a
 * VoiceCommand, which saveCommand completes from the adapters and the name field before persisting
 * it, posting a bus event and closing. A shared Handler re-posts timerRunnable every second to
 * refresh the elapsed-time label during recording and playback. The recorder and player are
 * static, so a recreated instance can find them still running; onSaveInstanceState and the
 * savedInstanceState branch of onCreateView carry the remaining state across recreation.
 */
package com.eldalix.android.obvera3g.voicecommand;

import android.app.Dialog;
import android.database.CursorWrapper;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import b.w.y;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.eldalix.android.obvera3g.otto.busevent.BusEvents;
import com.eldalix.android.obvera3g.trial.R;

import e.i.a.a.a.f_2;
import e.i.a.a.e.d.e_2;
import e.i.a.a.e.d.g_2;
import e.i.a.a.e.d.l_2;
import e.i.a.a.e.d.n;
import e.i.a.a.e.d.o.a_2;
import e.i.a.a.f.g.d_2;
import com.monitor.android.app.BusProvider;
import com.monitor.android.app.view.AmplitudeView;
import com.monitor.android.app.voice.AudioPlayer;
import com.monitor.android.app.voice.ColorAdapter;
import com.monitor.android.app.voice.IconAdapter;
import com.monitor.android.app.voice.RecorderErrorListener;
import com.monitor.android.app.voice.RecordingAmplitudeSource;
import com.monitor.android.app.voice.CommandNameWatcher;
import com.monitor.android.app.model.VoiceCommand;
import com.monitor.android.app.model.VoiceCommandTable;
import com.monitor.android.app.ui.dialog.SaveChangesDialog;
import com.monitor.android.app.ui.BaseFragment;

import java.io.IOException;
import java.util.ArrayList;

public class BSVoiceCommandAddNewFragment extends BaseFragment {
    /**
     * Static, so a recording started by one instance stays reachable from the instance recreated
     * after a configuration change; it is set to null whenever recording stops, fails or is
     * released.
     */
    public static MediaRecorder mRecorder;
    /**
     * Read in onCreateView when there is no saved state: a value above -1 selects edit mode for
     * that stored command. It is never assigned in this class, and onSaveInstanceState only copies
     * it into the bundle.
     */
    public static long voiceCommandId;
    /**
     * Bundle keys written by onSaveInstanceState and read back in the restore branch of
     * onCreateView.
     */
    private static final String VOICE_COMMAND_ID = "voice_comand_id";
    private static final String IS_RECORDING_VOICE_COMMAND = "is_recording_voice_command";
    private static final String START_RECORDING_TIME = "start_recording_time";
    private static final String VOICE_COMMAND_DURATION = "voice_command_duration";
    private static final String SELECTED_COLOR = "selected_color";
    private static final String SELECTED_ICON = "selected_icon";
    private static final String RECORDED_FILE_NAME = "recorded_file_name";
    private static final String IS_COMMAND_EDIT = "is_command_edit";
    private static final String IS_SHOWING_YES_NO_DIALOG = "is_showing_yes_no_dialog";
    private static final String WAS_SAVE_BUTTON_ENABLED = "was_save_button_enabled";
    private static final String SAVE_AMPLITUDE_ARRAY = "save_amplitude_array";

    /**
     * Shared by all instances and created once with the application context; each new view
     * replaces its completion listener.
     */
    public static AudioPlayer audioPlayer;
    public Toolbar mToolBar;
    /**
     * True from a successful recorder start until stopRecording succeeds or releaseRecorder runs.
     */
    public boolean isRecording;
    /**
     * Wall-clock millis at which the current recording or playback began; timerRunnable measures
     * elapsed time from it.
     */
    public long recordStartTime;
    /**
     * Held in milliseconds, and converted to seconds only when copied into command.duration.
     */
    public float recordingDuration;

    /**
     * The command being created or edited; it stays null until a recording finishes or a stored
     * one is loaded, and saveCommand does nothing while it is null.
     */
    public VoiceCommand command;

    /**
     * When true, saveCommand keeps the command's existing number instead of assigning a new one.
     */
    public boolean isCommandEdit;
    /**
     * Gates enabling Save on a user color change: set once a finished or stored recording exists.
     */
    public boolean hasRecording;

    public AmplitudeView amplitudeView;
    /**
     * Set when the save-changes dialog is shown and saved in the bundle, so the dialog is reopened
     * after recreation.
     */
    public boolean isShowingSaveDialog;

    /**
     * These fields are filled by ButterKnife.bind in onCreateView through the generated
     * _ViewBinding class.
     */
    @BindView(R.id.recordVoiceCommand)
    public FloatingActionButton mBtnRecordCommand;
    @BindView(R.id.playVoiceCommand)
    public FloatingActionButton mBtnplayVoiceCommand;
    @BindView(R.id.btnSaveCommand)
    public ImageView btnSaveCommand;
    @BindView(R.id.tv_record_time)
    public TextView tvRecordTime;
    @BindView(R.id.etCommandName)
    public EditText etCommandName;
    @BindView(R.id.colorRecyclerView)
    public RecyclerView colorRecyclerView;
    @BindView(R.id.iconRecyclerView)
    public RecyclerView iconRecyclerView;
    @BindView(R.id.amplitudeContainer)
    public LinearLayout amplitudeContainer;

    public ColorAdapter colorAdapter;
    public IconAdapter iconAdapter;

    /**
     * Path of the audio file: a new timestamped file when recording starts, or the stored location
     * when editing.
     */
    public String mRecordedFileName;


    /**
     * Visibility changes only when the button's shown or hidden state, including one still
     * animating, differs from the request.
     */
    public final void setPlayButtonVisible(boolean visible) {
        if (visible && mBtnplayVoiceCommand.isOrWillBeHidden()) {
            mBtnplayVoiceCommand.setVisibility(View.VISIBLE);
        } else if (!visible && mBtnplayVoiceCommand.isOrWillBeShown()) {
            mBtnplayVoiceCommand.setVisibility(View.GONE);
        }
    }

    public final void setRecordButtonVisible(boolean visible) {
        if (visible) {
            if (mBtnRecordCommand.isOrWillBeHidden()) mBtnRecordCommand.setVisibility(View.VISIBLE);
        } else {
            if (mBtnRecordCommand.isOrWillBeShown()) mBtnRecordCommand.setVisibility(View.GONE);
        }
    }

    /**
     * A disabled Save is dimmed to 30% alpha. Its enabled state also decides whether back or up
     * asks to save, and it is persisted across recreation.
     */
    public final void setSaveEnabled(boolean enabled) {
        if (enabled) {
            btnSaveCommand.setEnabled(true);
            btnSaveCommand.setAlpha(1.0f);
        } else {
            btnSaveCommand.setEnabled(false);
            btnSaveCommand.setAlpha(0.3f);
        }
    }

    /**
     * Reuses a dialog already attached under the tag, such as one the FragmentManager restored,
     * and always reassigns its listener so Yes and No act on this instance; showing it only when
     * not added avoids a duplicate.
     */
    public final void showSaveChangesDialog() {
        FragmentManager fm = getFragmentManager();
        SaveChangesDialog dialog = (SaveChangesDialog) fm.findFragmentByTag("saveChangesDialog");
        if (dialog == null) {
            dialog = new SaveChangesDialog();
        }
        dialog.listener = new SaveChangesDialog.Listener() {

            @Override
            public void yesWasPressed() {
                saveCommand(BSVoiceCommandAddNewFragment.this);
            }

            @Override
            public void noWasPressed() {
                BSVoiceCommandAddNewFragment.this.dismiss();
            }
        };
        if (!dialog.isAdded()) {
            dialog.show(fm, "saveChangesDialog");
        }
        // Saved by onSaveInstanceState so the dialog is reopened after recreation.
        isShowingSaveDialog = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back mirrors the toolbar's up button: if Save is enabled, meaning unsaved changes, it
        // asks to save; otherwise it closes.
        Dialog dialog = new Dialog(getActivity(), R.style.Theme_Babystationtheme) {
            @Override
            public void onBackPressed() {
                if (btnSaveCommand.isEnabled()) {
                    showSaveChangesDialog();
                } else {
                    dismiss();
                }
            }
        };
        // requestFeature must precede setting the window content; the non-touch-modal flag lets
        // touches outside the window reach windows behind it, and adjust-pan keeps the focused
        // name field above the keyboard.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Drawing the system bar backgrounds is available only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bs_voice_command_add_new, container, false);

        mToolBar = view.findViewById(R.id.toolbar);

        mToolBar.setNavigationIcon(com.facebook.share.R.drawable.abc_ic_ab_back_material);


        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnSaveCommand.isEnabled()) {
                    showSaveChangesDialog();
                } else {
                    dismiss();
                }
            }
        });

        mToolBar.setTitle(getString(R.string.bs_actionbar_new_command));

        // Must run before any @BindView field is used below; the toolbar is found by hand because
        // it is not a bound field.
        ButterKnife.bind(this, view);

        mBtnRecordCommand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isRecording) {
                    stopRecording();
                } else {
                    // The current millis make each take write to a different file.
                    mRecordedFileName = getActivity().getFilesDir().getPath() + "/" + System.currentTimeMillis() + "_dog_command.3gp";
                    startRecording();
                }

            }
        });

        // Save starts disabled until a finished recording, a user color pick after one, or
        // restored state enables it.
        setSaveEnabled(false);

        btnSaveCommand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCommand(BSVoiceCommandAddNewFragment.this);
            }
        });

        // The amplitude graph is created in code and added to its container.
        amplitudeView = new AmplitudeView(getActivity());
        amplitudeContainer.addView(amplitudeView);


        iconAdapter = new IconAdapter(getActivity());
        iconRecyclerView.setAdapter(iconAdapter);
        // The hint follows the selected icon's name, and saveCommand uses the hint as the title
        // when the field is empty.
        iconAdapter.listener = new IconAdapter.OnIconSelectedListener() {
            @Override
            public void onIconSelected(int selectedIndex) {
                etCommandName.setHint(iconAdapter.icons.get(iconAdapter.selectedIndex).name);
            }
        };

        etCommandName.setHint(iconAdapter.icons.get(iconAdapter.selectedIndex).name);

        colorAdapter = new ColorAdapter(getActivity());
        colorRecyclerView.setAdapter(colorAdapter);

        // Recolors the icon list with the chosen color; only a user change (userInput true) made
        // after a recording exists enables Save, and programmatic restores pass false.
        colorAdapter.listener = new ColorAdapter.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int resourceId, boolean userInput) {
                iconAdapter.selectedColor = resourceId;
                iconAdapter.notifyDataSetChanged();

                if (hasRecording && userInput) {
                    setSaveEnabled(true);
                }

            }
        };

        isCommandEdit = false;

        // Recreated instance: restore from the bundle instead of reading voiceCommandId.
        if (savedInstanceState != null) {

            isRecording = savedInstanceState.getBoolean(IS_RECORDING_VOICE_COMMAND);
            recordStartTime = savedInstanceState.getLong(START_RECORDING_TIME);
            mRecordedFileName = savedInstanceState.getString(RECORDED_FILE_NAME);
            isCommandEdit = savedInstanceState.getBoolean(IS_COMMAND_EDIT);
            float duration = savedInstanceState.getFloat(VOICE_COMMAND_DURATION);
            isShowingSaveDialog = savedInstanceState.getBoolean(IS_SHOWING_YES_NO_DIALOG);

            // saved color is the color resource id
            int selectedColor = savedInstanceState.getInt(SELECTED_COLOR);
            // Every entry is scanned; a match selects it and fires the listener with userInput
            // false, so restoring the color does not enable Save on its own.
            for (int i = 0; i < colorAdapter.colors.size(); i++) {
                if (selectedColor == colorAdapter.colors.get(i)) {
                    colorAdapter.selectedIndex = i;
                    colorAdapter.notifyDataSetChanged();
                    colorAdapter.listener.onColorSelected(colorAdapter.colors.get(colorAdapter.selectedIndex), false);
                }
            }
            iconAdapter.selectIcon(savedInstanceState.getString(SELECTED_ICON));

            wasSaveEnabled = savedInstanceState.getBoolean(WAS_SAVE_BUTTON_ENABLED);

            etCommandName.setHint(iconAdapter.icons.get(iconAdapter.selectedIndex).name);

            // An enabled Save means unsaved work, so the command object is rebuilt: fetched by the
            // query on VoiceCommandTable.id with the saved id when editing, otherwise new, then
            // filled from the restored file, selections and duration.
            if (wasSaveEnabled) {
                setSaveEnabled(true);
                setPlayButtonVisible(true);

                if (isCommandEdit) {
                    command = (VoiceCommand) new n<>(
                            new e_2<>(new e.i.a.a.e.d.m(new a_2[0]), VoiceCommand.class),
                            new l_2[] {VoiceCommandTable.id.a(savedInstanceState.getLong(VOICE_COMMAND_ID))})
                            .i();
                } else {
                    command = new VoiceCommand();
                }
                command.recordingLocation = mRecordedFileName;
                command.color = colorAdapter.getSelectedColor();
                command.icon = iconAdapter.getSelectedIcon();
                command.duration = duration;
            }

            // Save is re-enabled with the dialog so the back handlers still treat the state as
            // unsaved.
            if (isShowingSaveDialog) {
                setSaveEnabled(true);
                showSaveChangesDialog();
            }

            // Playback started by the previous instance may still be running on the static player,
            // so the stop icon and timer resume, timing from the restored recordStartTime.
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                mBtnplayVoiceCommand.setImageResource(R.drawable.bs_ic_voicecommands_editor_stop);
                setRecordButtonVisible(false);

                handler.post(timerRunnable);
            }

            // Restores the graph values that onSaveInstanceState stored as a float array.
            float[] amplitudeArray = savedInstanceState.getFloatArray(SAVE_AMPLITUDE_ARRAY);

            amplitudeView.setCurrentValues(amplitudeArray);

            // The static recorder is still running, so the timer, stop icon and a live amplitude
            // source resume; the source reads mRecorder on every call and returns 0 once it is
            // null.
            if (isRecording) {
                handler.post(timerRunnable);
                mBtnRecordCommand.setImageResource(R.drawable.bs_ic_voicecommands_editor_stop);
                setPlayButtonVisible(false);
                setSaveEnabled(false);

                amplitudeView.start(new AmplitudeView.AmplitudeSource() {
                    @Override
                    public float getAmplitude() {
                        MediaRecorder recorder = mRecorder;
                        if (recorder != null) {
                            // getMaxAmplitude gives the peak since the previous call, 0 to 32767;
                            // dividing by Short.MAX_VALUE scales it to 0..1, so 16384 gives about
                            // 0.5.
                            return recorder.getMaxAmplitude() / (float) Short.MAX_VALUE;
                        }
                        return 0;
                    }
                });
            }

        } else {
            // Fresh start: a voiceCommandId above -1 means editing the stored command fetched by
            // the query on VoiceCommandTable.id.
            if (voiceCommandId > -1) {
                isCommandEdit = true;
                hasRecording = true;

                command = (VoiceCommand) new n<>(
                        new e_2<>(new e.i.a.a.e.d.m(new a_2[0]), VoiceCommand.class),
                        new l_2[] {VoiceCommandTable.id.a(voiceCommandId)})
                        .i();

                mToolBar.setTitle(command.title);

                // stored color is resolved, so compare against the resolved palette colors
                int commandColor = command.getColor();
                // Unlike the restore path, each palette resource is resolved to a color value
                // before comparing; a match is selected with userInput false.
                for (int i = 0; i < colorAdapter.colors.size(); i++) {
                    if (commandColor == b.i.f.b.h_2.a(colorAdapter.context.getResources(), colorAdapter.colors.get(i), null)) {
                        colorAdapter.selectedIndex = i;
                        colorAdapter.notifyDataSetChanged();
                        colorAdapter.listener.onColorSelected(colorAdapter.colors.get(colorAdapter.selectedIndex), false);
                    }
                }
                iconAdapter.selectIcon(command.icon);

                // command.duration is in seconds, while recordingDuration and the label text work
                // in milliseconds.
                recordingDuration = (int) command.duration * 1000;

                tvRecordTime.setText(y.k((int) recordingDuration));
                etCommandName.setText(command.title);

                mRecordedFileName = command.recordingLocation;

                // The name watcher is attached only when editing a stored command.
                etCommandName.addTextChangedListener(new CommandNameWatcher(this));

                setPlayButtonVisible(true);
            }
        }


        // Created once and reused by later instances because the field is static.
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer(getContext().getApplicationContext());
        }


        // Replaced on every view creation so completion updates this instance's views: play icon
        // back, record button shown, timer stopped.
        audioPlayer.listener = new AudioPlayer.OnCompleteListener() {
            @Override
            public void playingComplete() {
                mBtnplayVoiceCommand.setImageResource(R.drawable.bs_ic_voicecommands_editor_play);
                setRecordButtonVisible(true);
                handler.removeCallbacks(timerRunnable);
            }
        };

        mBtnplayVoiceCommand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Playback reuses recordStartTime as the timer origin, so the label counts
                // playback time.
                if (!audioPlayer.isPlaying()) {

                    audioPlayer.command = command;
                    audioPlayer.play(command.recordingLocation, null);

                    recordStartTime = System.currentTimeMillis();

                    handler.post(timerRunnable);

                    mBtnplayVoiceCommand.setImageResource(R.drawable.bs_ic_voicecommands_editor_stop);
                    setRecordButtonVisible(false);
                } else {
                    stopPlayback();
                }
            }
        });

        return view;
    }

    /**
     * Called by the Save button and by the dialog's Yes; with command null it does nothing and the
     * fragment stays open.
     */
    public static void saveCommand(BSVoiceCommandAddNewFragment fragment) {
        if (fragment.command != null) {

            fragment.command.color = fragment.colorAdapter.getSelectedColor();
            fragment.command.icon = fragment.iconAdapter.getSelectedIcon();

            // An empty name falls back to the hint, which tracks the selected icon's name.
            if (fragment.etCommandName.getText().length() < 1) {
                fragment.command.title = fragment.etCommandName.getHint().toString();
            } else {
                fragment.command.title = fragment.etCommandName.getText().toString();
            }

            fragment.command.recordingLocation = fragment.mRecordedFileName;

            if (!fragment.isCommandEdit) {
                // new commands are numbered after the highest existing number
                a_2[] maxProperties = new a_2[] {VoiceCommandTable.number};
                // The query pairs a "MAX" selection over VoiceCommandTable.number with
                // VoiceCommand and no conditions.
                a_2[] selection = new a_2[] {new g_2("MAX", maxProperties)};
                e.i.a.a.e.d.m select = new e.i.a.a.e.d.m(selection);
                e_2 from = new e_2<>(select, VoiceCommand.class);
                n where = new n<>(from, new l_2[0]);
                e.i.a.a.f.g.g_2 database = FlowManager.c(where.c).i();
                CursorWrapper cursor = null;
                int maxNumber = 0;
                // Only this branch produces a cursor; on the other path, cursor stays null and
                // maxNumber stays 0.
                if (((e_2) where.e_4).e instanceof e.i.a.a.e.d.m) {
                    String query = where.b();
                    cursor = ((e.i.a.a.f.g.a_2) database).b(query, null);
                } else {
                    f_2.b_2 level = f_2.b_2.V;
                    where.g();
                    e.i.a.a.f.a_2.a_3 action = e.i.a.a.f.a_2.a_3.CHANGE;
                    if (action.equals(e.i.a.a.f.a_2.a_3.INSERT)) {
                        String query = where.b();
                        f_2.a(level, "Compiling Query Into Statement: " + query, null);
                        d_2 statement = ((e.i.a.a.f.g.a_2) database).a(query);
                        if (statement.h() > 0L) {
                            e.i.a.a.d.e_2 distributor = e.i.a.a.d.e_2.c();
                            Class table = where.c;
                            where.g();
                            distributor.a(table, action);
                        }
                        statement.g();
                    } else {
                        String query = where.b();
                        f_2.a(level, "Executing query: " + query, null);
                        ((e.i.a.a.f.g.a_2) database).a.execSQL(query);
                    }
                }
                // With no cursor or no row, maxNumber stays 0 and the command gets number 1; a
                // maximum of 4 gives 5.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    maxNumber = cursor.getInt(0);
                }
                fragment.command.number = maxNumber + 1;
            }

            // Persists the command, posts VoiceCommandListChange(-1L) on the bus, then closes the
            // dialog.
            fragment.command.save();
            BusProvider.bus.post(new BusEvents.VoiceCommandListChange(-1L));
            fragment.dismiss();
        }
    }

    /**
     * Besides stopping audio, it resets the label from elapsed playback time to the command's
     * stored duration.
     */
    public final void stopPlayback() {
        mBtnplayVoiceCommand.setImageResource(R.drawable.bs_ic_voicecommands_editor_play);
        setRecordButtonVisible(true);
        audioPlayer.stop(null);
        handler.removeCallbacks(timerRunnable);

        if (command != null) {
            int cmdRecordingDuration = (int) command.duration * 1000;
            tvRecordTime.setText(y.k(cmdRecordingDuration));
        }
    }

    /**
     * Tied to the looper of the thread that constructs the fragment; timerRunnable is posted and
     * removed only through it.
     */
    public Handler handler = new Handler();

    /**
     * Ticks once a second: elapsed millis since recordStartTime go into the label, and it re-posts
     * itself until removed; started 3500 ms ago, it shows 3500.
     */
    public Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            recordingDuration = (int) (System.currentTimeMillis() - recordStartTime);

            String str = y.k((int) recordingDuration);

            tvRecordTime.setText(str);

            handler.postDelayed(this, 1000);
        }
    };

    private void startRecording() {

        MediaRecorder recorder = new MediaRecorder();
        mRecorder = recorder;
        mRecorder.setAudioSamplingRate(44100);
        // MediaRecorder needs the source before the output format, and the format before the
        // output file and encoder, all before prepare; here that means 44.1 kHz AAC at 128 kbps in
        // an MPEG-4 container.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setAudioEncodingBitRate(128000);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setOutputFile(mRecordedFileName);

        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        mRecorder.setOnErrorListener(new RecorderErrorListener(this));

        try {
            mRecorder.prepare();
            mRecorder.start();

            setPlayButtonVisible(false);
            mBtnRecordCommand.setImageResource(R.drawable.bs_ic_voicecommands_editor_stop);
            setSaveEnabled(false);

            recordStartTime = System.currentTimeMillis();
            recordingDuration = 0;
            isRecording = true;
            handler.post(timerRunnable);
        } catch (IOException e) {
            mRecorder.release();
            mRecorder = null;
            Toast.makeText(getContext(), getString(R.string.error_cannot_initialize_microphone), Toast.LENGTH_SHORT).show();
            return;
        }

        // reset the amplitude graph to silence
        amplitudeView.values.clear();
        // Filling with valueCount zeros flattens the graph before the live source feeds it.
        for (int i = 0; i < amplitudeView.valueCount; i++) {
            amplitudeView.values.add(0f);
        }

        amplitudeView.start(new RecordingAmplitudeSource(this));
    }

    public final void stopRecording() {
        // Under one second the call returns with the recorder still running, so the button ignores
        // very early taps.
        if (System.currentTimeMillis() - recordStartTime < 1000) return;

        if (mRecorder != null) {
            try {
                // stop throws RuntimeException when no valid audio was captured; the catch then
                // releases the recorder without touching the command.
                mRecorder.stop();
                mRecorder.reset();
                mRecorder.release();
                mBtnRecordCommand.setImageResource(R.drawable.bs_ic_voicecommands_editor_mic);
                mRecorder = null;

                isRecording = false;
                setPlayButtonVisible(true);
                handler.removeCallbacks(timerRunnable);

                // Milliseconds here become seconds on the command: 2500 ms is stored as 2.5.
                recordingDuration = System.currentTimeMillis() - recordStartTime;

                // When editing, the loaded command is reused, so a new take updates it instead of
                // creating another.
                if (command == null) {
                    command = new VoiceCommand();
                }

                command.color = colorAdapter.getSelectedColor();
                command.icon = iconAdapter.getSelectedIcon();
                command.duration = recordingDuration / (float)1000;
                command.title = etCommandName.getText().toString();

                command.recordingLocation = mRecordedFileName;

                setSaveEnabled(true);

                hasRecording = true;

            } catch (RuntimeException e) {
                releaseRecorder();
            }
        }
        // Runs even without a recorder, halting the graph.
        amplitudeView.running = false;
        amplitudeView.invalidate();
    }

    /**
     * Tears down a failed or interrupted recording without saving anything; reset returns the
     * recorder to idle before release.
     */
    private void releaseRecorder() {
        handler.removeCallbacks(timerRunnable);
        isRecording = false;
        mBtnRecordCommand.setImageResource(R.drawable.bs_ic_voicecommands_editor_mic);
        if (mRecorder != null) {
            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * The timer always stops here. On a real pause rather than a configuration change, a take of
     * at least one second is stopped and kept, while a shorter one leaves isRecording true and is
     * released; playback is stopped. During configuration changes the static recorder and player
     * keep running for the next instance.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (amplitudeView != null) {
            amplitudeView.running = false;
            amplitudeView.invalidate();
        }

        handler.removeCallbacks(timerRunnable);
        if (!getActivity().isChangingConfigurations()) {
            stopRecording();
            if (isRecording) {
                releaseRecorder();
            }
            if (audioPlayer != null) {
                stopPlayback();
            }
        }
    }

    /**
     * Save's enabled state as read back from the bundle.
     */
    public boolean wasSaveEnabled;


    /**
     * Duration prefers the command's seconds and otherwise converts recordingDuration from
     * milliseconds; color is stored as the palette resource id, which the restore loop matches.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putLong(VOICE_COMMAND_ID, voiceCommandId);
        outState.putBoolean(IS_RECORDING_VOICE_COMMAND, isRecording);
        outState.putLong(START_RECORDING_TIME, recordStartTime);
        outState.putFloat(VOICE_COMMAND_DURATION, command != null ? command.duration : recordingDuration / 1000f);
        outState.putInt(SELECTED_COLOR, colorAdapter.colors.get(colorAdapter.selectedIndex));
        outState.putString(SELECTED_ICON, iconAdapter.getSelectedIcon());
        outState.putString(RECORDED_FILE_NAME, mRecordedFileName);
        outState.putBoolean(IS_COMMAND_EDIT, isCommandEdit);
        outState.putBoolean(IS_SHOWING_YES_NO_DIALOG, isShowingSaveDialog);
        outState.putBoolean(WAS_SAVE_BUTTON_ENABLED, btnSaveCommand.isEnabled());

        if (amplitudeView != null) {
            // Bundle holds primitive float arrays, so the boxed list is copied element by element.
            ArrayList<Float> list = amplitudeView.getCurrentValues();
            float[] array = new float[list.size()];
            for (int i = 0; i < list.size(); i++) array[i] = list.get(i);
            outState.putFloatArray(SAVE_AMPLITUDE_ARRAY, array);
        }
    }

}
