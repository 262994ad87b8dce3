/*
 * Copies the new value of an EditTextPreference into its summary and always accepts the change;
 * any other preference type fails the cast.
 */
package app.ui;

import android.preference.EditTextPreference;
import android.preference.Preference;

public final class SummaryUpdateListener implements Preference.OnPreferenceChangeListener
{
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		EditTextPreference edt = (EditTextPreference) preference;
		edt.setSummary((String) newValue);
		return true;
	}
}
