/*
 * Updates a ListPreference's summary to the entry text that matches the value being saved.
 */
package com.eldalix.android.obvera3g.view;

import android.preference.ListPreference;
import android.preference.Preference;

/**
 * Shows the chosen alert sound as the preference summary. The value is an entry value (the list
 * values are the positions, so the position as text works too).
 */
public final class AlertSoundChangeListener implements Preference.OnPreferenceChangeListener {

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        ListPreference list = (ListPreference) preference;
        // findIndexOfValue gives -1 for a value not in the list. The check below skips that case
        // and leaves the old summary.
        int index = list.findIndexOfValue(String.valueOf(newValue));
        if (index >= 0 && list.getEntries() != null) {
            list.setSummary(list.getEntries()[index]);
        }
        // Returning true lets the preference store the new value, even when the summary was not
        // updated.
        return true;
    }
}
