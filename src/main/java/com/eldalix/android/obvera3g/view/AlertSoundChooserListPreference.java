/*
 * Shows the alert-sound entries as single-choice items with an OK button, and stores the chosen
 * entry value when OK is pressed. onPrepareDialogBuilder sets selectedIndex from the current value
 * and onClick reads it back, so OK acts on whatever index the prepared dialog holds.
 */
package com.eldalix.android.obvera3g.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;

import app.station.message.PreferenceClickListener;
import app.callbacks.AppPrefs;
import com.eldalix.android.obvera3g.trial.R;

/**
 * List preference for choosing the alert sound; its change listener is notified
 * when the dialog opens and when the selection is confirmed.
 */
public class AlertSoundChooserListPreference extends ListPreference implements DialogInterface.OnClickListener {
    public final Context context;
    /**
     * Index into the entries; -1 when the current value matches no entry value, and then OK does
     * nothing.
     */
    public int selectedIndex;

    public final AlertSoundChangeListener changeListener = new AlertSoundChangeListener();
    public final AppPrefs soundManager;

    public AlertSoundChooserListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        soundManager = AppPrefs.getInstance(context);
    }

    public AlertSoundChooserListPreference(Context context) {
        this(context, null);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                if (selectedIndex < 0) {
                    break;
                }
                // The listener gets the index as a string, not the stored value: with entry values
                // a, b, c and index 1, the value becomes b and the listener receives 1.
                setValue("" + getEntryValues()[selectedIndex]);
                changeListener.onPreferenceChange(this, String.valueOf(selectedIndex));
                break;
        }
    }

    @Override
    public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        // A null value becomes the text null through the concatenation, which normally matches no
        // entry and gives -1.
        selectedIndex = findIndexOfValue("" + getValue()); // Force string conversion

        setOnPreferenceChangeListener(changeListener);
        // On each opening the listener is set again and called at once with the current value,
        // before the user picks anything.
        changeListener.onPreferenceChange(this, getValue());

        builder.setSingleChoiceItems(getEntries(), selectedIndex, new PreferenceClickListener(this, 2));
        // OK is routed to onClick above; choosing an item alone stores nothing.
        builder.setPositiveButton(context.getString(R.string.button_ok), this);
    }
}
