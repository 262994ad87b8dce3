/*
 * Serves as one click listener for several dialogs. The kind, fixed at construction, decides how
 * the stored object is cast and what the click does. Kinds 0 and 1 ignore the click, kind 2
 * previews an alert sound, and any other kind sets a microphone sensitivity level. The click
 * argument i is used as the index of the tapped list entry.
 */
package app.station.message;

import android.content.DialogInterface;

import com.eldalix.android.obvera3g.view.AlertSoundChooserListPreference;
import com.eldalix.android.obvera3g.view.MicrophoneSensitivityListPreference;

import app.util.TimeFormatter;

public final class PreferenceClickListener implements DialogInterface.OnClickListener {
    public final Object object;
    public final int kind;

    public PreferenceClickListener(Object obj, int i) {
        this.kind = i;
        this.object = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Object obj = this.object;
        switch (kind) {
            // Used for plain OK buttons, such as the alert dialog in AppStationMessage, where
            // dismissing the dialog is enough.
            case 0:
            case 1:
                return;
            case 2:
                AlertSoundChooserListPreference alertSoundChooserListPreference = (AlertSoundChooserListPreference) obj;
                alertSoundChooserListPreference.selectedIndex = i;
                // Plays the tapped sound as a preview; the choice is stored only with the OK button.
                int soundIndex = alertSoundChooserListPreference.soundManager.getLostConnectionRes(String.valueOf(i));
                TimeFormatter.playSound(alertSoundChooserListPreference.context, soundIndex);
                return;
            // Every kind other than 0 to 2 lands here, so the object must be a
            // MicrophoneSensitivityListPreference.
            default:
                MicrophoneSensitivityListPreference microphoneSensitivityListPreference = (MicrophoneSensitivityListPreference) obj;
                microphoneSensitivityListPreference.selectedIndex = i;
                // The level is the entry value plus one. For example, a tapped entry whose value
                // is "2" sets level 3.
                microphoneSensitivityListPreference.microphone.level = Integer.parseInt("" + microphoneSensitivityListPreference.getEntryValues()[microphoneSensitivityListPreference.selectedIndex]) + 1;
                return;
        }
    }
}
