/*
 * Shows the parent station settings in a NestedPreferenceFragment loaded from
 * preferences_parent_station. When the device has no vibrator, or the vibrator service is
 * unavailable, the fragment also gets the key "vibration_on_background" to remove. The fragment is
 * only added when there is no saved state, because after recreation the fragment manager restores
 * it.
 */
package com.eldalix.android.obvera3g.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.ui.screens.BaseActivity;
import app.ui.NestedPreferenceFragment;

import com.eldalix.android.obvera3g.trial.R;

/**
 * Activity for displaying Parent station settings.
 *
 */
public class PSSettingsActivity extends BaseActivity
{
	@Override public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ps_settings_activity);

		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Skipped on recreation so a second fragment is not stacked over the restored one.
		if (savedInstanceState == null)
		{
			// check if parent has vibrator
			final Vibrator vibrator = (Vibrator)
					getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
			// A null service counts the same as a device without a vibrator.
			final boolean deviceHasVibrator =
					(vibrator != null) && (vibrator.hasVibrator());
			// load settings
			if (!deviceHasVibrator) {
				final FragmentTransaction ft = getFragmentManager().beginTransaction();
				final Fragment fragment = new NestedPreferenceFragment();

				final Bundle args = new Bundle();
				args.putInt("preferenceResource",
						R.xml.preferences_parent_station);
				args.putString("preferenceToRemoveKey",
						"vibration_on_background");
				fragment.setArguments(args);

				ft.replace(R.id.content_frame, fragment).commit();
			} else
			{
				final FragmentTransaction ft = getFragmentManager().beginTransaction();
				final Fragment fragment = new NestedPreferenceFragment();

				final Bundle args = new Bundle();
				args.putInt("preferenceResource",
						R.xml.preferences_parent_station);
				fragment.setArguments(args);

				ft.replace(R.id.content_frame, fragment).commit();
			}
		}
	}


	@Override public final void onPause() {
		super.onPause();
		// Applies the slide-out transition on every pause, including when the screen is left.
		overridePendingTransition(R.anim.slide_no_move, R.anim.slide_out_bottom);
	}

}
