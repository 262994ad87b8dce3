/*
 * Sensitivity list preference whose dialog also shows a live noise meter. Building the dialog view
 * creates a MicrophoneReader, starts the shared AudioLevelSensor and posts pollingTask; closing
 * the dialog removes that task. OK stores the selected entry value and then notifies the change
 * listener.
 */
package com.eldalix.android.obvera3g.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import app.audio.AudioLevelSensor;
import audio.MicrophoneReader;
import app.station.message.PreferenceClickListener;
import app.dispatch.DispatchRunnable;
import com.eldalix.android.obvera3g.trial.R;

public class MicrophoneSensitivityListPreference extends ListPreference {
    public int selectedIndex;
    public NoiseMeterView noiseMeter;

    /**
     * Default-constructed, so pollingTask runs on the looper of the thread that created the
     * preference.
     */
    final public Handler handler = new Handler();
    public MicrophoneReader microphone;
    public boolean polling = false;

    final public DispatchRunnable pollingTask = new DispatchRunnable(this, 14);

    public MicrophoneSensitivityListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MicrophoneSensitivityListPreference(Context context) {
        super(context);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Computed only for OK with an item chosen, and then stored. callChangeListener runs after setValue,
        // so its result cannot veto the change.
        if (which != DialogInterface.BUTTON_POSITIVE || selectedIndex < 0) return;
        final String value =  ("" + getEntryValues()[selectedIndex]);
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                setValue(value);
                callChangeListener(value);
        }
    }

    @Override
    public View onCreateDialogView() {
        final View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.preference_microphone_sensitivity, null);
        noiseMeter = (NoiseMeterView) view.findViewById(R.id.noiseMeter);
        microphone = new MicrophoneReader(getContext());
        AudioLevelSensor.getInstance().start();
        // Removing first leaves only one pending post if the dialog view is built again.
        handler.removeCallbacks(pollingTask);
        handler.post(pollingTask);
        // Cleared again in onDialogClosed.
        polling = true;
        return view;
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        handler.removeCallbacks(pollingTask);
        polling = false;
    }

    @Override
    public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        // A value missing from the entry values, or null (turned into the text null by the
        // concatenation), gives -1, which onClick treats as no selection.
        selectedIndex = findIndexOfValue("" + getValue());

        builder.setSingleChoiceItems(getEntries(), selectedIndex, new PreferenceClickListener(this, 3));
        // OK reaches onClick above with BUTTON_POSITIVE.
        builder.setPositiveButton(getContext().getString(R.string.button_ok), this);
    }
}
