/*
 * Receives every change to the preferences AppPrefs registers it on, and does nothing with it.
 */
package app.callbacks;

import android.content.SharedPreferences;

public final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {


    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }
}
