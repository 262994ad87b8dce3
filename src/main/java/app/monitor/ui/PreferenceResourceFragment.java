/*
 * Preference screen whose XML resource id comes from the preferenceResource argument and is
 * required to be non-zero.
 */
package app.monitor.ui;

import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * Preference fragment that inflates the XML resource passed in its arguments.
 */
public final class PreferenceResourceFragment extends PreferenceFragment {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getInt returns 0 when the key is absent, so a missing argument and an explicit 0 both
        // fail here; getArguments must not be null.
        int preferenceResource = getArguments().getInt("preferenceResource");
        if (preferenceResource == 0) {
            throw new IllegalArgumentException("preferenceResource is not set.");
        }

        addPreferencesFromResource(preferenceResource);
    }
}
