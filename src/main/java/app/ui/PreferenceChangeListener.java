/*
 * Handles preference changes for a NestedPreferenceFragment, with the behavior chosen by `action`;
 * returning false rejects the new value. Action 0 is for list preferences: it accepts only values
 * in the list. For "disconnect_alert_sound" it plays the chosen sound, and it shows the chosen
 * entry's label as the summary. Any other action expects a Boolean. When
 * "disconnect_alert_sound_enabled" changes, it enables or disables the repeat, delay and sound
 * preferences to match, and it always accepts.
 */
package app.ui;

import android.preference.ListPreference;
import android.preference.Preference;

import app.callbacks.AppPrefs;
import app.util.TimeFormatter;

public final class PreferenceChangeListener implements Preference.OnPreferenceChangeListener
{
	public final int action;
	public final NestedPreferenceFragment fragment;

	public PreferenceChangeListener(NestedPreferenceFragment fragment, int action)
	{
		this.action = action;
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		boolean valueSet = true;
		NestedPreferenceFragment nestedPreferenceFragment;

		switch (action)
		{
			case 0:
				nestedPreferenceFragment = fragment;
				String value = (String) newValue;
				ListPreference listPreference = (ListPreference) preference;
				// Returns -1 when the value is not one of the list's entry values.
				final int index = listPreference.findIndexOfValue(value);


				if (index != -1)
				{
					// Without an activity the sound preview is skipped, but the summary is still
					// updated.
					if (nestedPreferenceFragment.getActivity() != null)
					{
						AppPrefs prefs = AppPrefs.getInstance(nestedPreferenceFragment.getActivity());

						// Preview the newly chosen disconnect alert sound
						if (preference.getKey().equals("disconnect_alert_sound") && value != prefs.getDisconnectAlertSound())
						{
							TimeFormatter.playSound(nestedPreferenceFragment.getActivity(), prefs.getLostConnectionRes(value));
						}
					}

					valueSet = true;
					// Example: a value at index 2 shows entries[2], the human-readable label,
					// instead of the stored value.
					listPreference.setSummary(listPreference.getEntries()[index]);
				}
				else
				{
					valueSet = false;
				}

				break;

			default:

				nestedPreferenceFragment = fragment;
				// Unboxing requires a non-null Boolean; any other value type throws.
				boolean isOn = (Boolean) newValue;

				if (preference.getKey().equals("disconnect_alert_sound_enabled"))
				{
					if (isOn)
					{
						nestedPreferenceFragment.findPreference("disconnect_alert_sound_repeat").setEnabled(true);
						nestedPreferenceFragment.findPreference("disconnect_alert_sound_delay").setEnabled(true);
						nestedPreferenceFragment.findPreference("disconnect_alert_sound").setEnabled(true);
					}
					else
					{
						nestedPreferenceFragment.findPreference("disconnect_alert_sound_repeat").setEnabled(false);
						nestedPreferenceFragment.findPreference("disconnect_alert_sound_delay").setEnabled(false);
						nestedPreferenceFragment.findPreference("disconnect_alert_sound").setEnabled(false);
					}
				}

				valueSet = true;
		}

		return valueSet;
	}
}
