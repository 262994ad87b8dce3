/*
 * Hosts the baby station settings. onCreate sets up the toolbar and, when the content frame holds
 * no fragment yet, places a BabySkinColorFragment loaded with the baby station preference XML.
 * onResume cancels any pending restore task of the shared RingerManager and mutes, and onPause
 * schedules that restore 500 ms later. A following screen that does the same in its onResume
 * within that window therefore keeps the ringer muted. onResume also looks up the microphone
 * sensitivity preference and restarts its polling, which onPause stops. onResume expects the
 * fragment placed in onCreate to be present.
 */
package com.eldalix.android.obvera3g.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;
import com.eldalix.android.obvera3g.view.MicrophoneSensitivityListPreference;

import obvera.core.RingerManager;

import app.dispatch.DispatchRunnable;
import app.audio.AudioLevelSensor;

import app.ui.screens.BaseActivity;

import app.audio.AudioLevelSensor;

import app.ui.BabySkinColorFragment;
import app.ui.NestedPreferenceFragment;

public class BSSettingsActivity extends BaseActivity {

	/**
	 * Assigned in onResume. onPause uses it to remove the preference's polling task, and its null
	 * check covers a pause that comes before any resume.
	 */
	public MicrophoneSensitivityListPreference microphoneSensitivityPreference;

	// vector drawables from resources are allowed in this screen's views
	static {
		// A static block runs once when the class loads, before any instance inflates its views.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bs_settings_activity);

		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// After recreation this returns the restored fragment, so a new one is added only on a
		// first start.
		NestedPreferenceFragment settingsFragment = (NestedPreferenceFragment)getFragmentManager().findFragmentById(R.id.content_frame);
		if (settingsFragment == null) {
			Fragment fragment = new BabySkinColorFragment();

			Bundle args = new Bundle();
			// The fragment reads its preference XML from this argument key.
			args.putInt("preferenceResource", R.xml.preferences_baby_station);

            fragment.setArguments(args);

			getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		final AudioLevelSensor recorder = AudioLevelSensor.getInstance();
		if (recorder != null){
			boolean recording = recorder.state == 2;
		}
        // The delay lets the next screen's onResume cancel the restore before it runs.
        RingerManager preferences = MyApp.getPreferences();
        // run the restore task after 500 ms
        preferences.handler.postDelayed(preferences.restoreTask, 500);

        // This screen slides out to the bottom while the incoming one stays in place.
        this.overridePendingTransition(R.anim.slide_no_move, R.anim.slide_out_bottom);
        
        if (microphoneSensitivityPreference != null) {
        	// Stops the polling while the screen is not visible.
        	microphoneSensitivityPreference.handler.removeCallbacks(microphoneSensitivityPreference.pollingTask);
        }
	}

	@Override
	public final void onResume() {
		super.onResume();
        final RingerManager preferences = MyApp.getPreferences();
        // Cancelling first means a return within 500 ms drops the restore that onPause scheduled.
        preferences.handler.removeCallbacks(preferences.restoreTask);
        preferences.mute();

		NestedPreferenceFragment settingsFragment = (NestedPreferenceFragment)getFragmentManager().findFragmentById(R.id.content_frame);
		// The cast requires the preference with key "microphone_sensitivity_new" to be a
		// MicrophoneSensitivityListPreference.
		microphoneSensitivityPreference = (MicrophoneSensitivityListPreference)settingsFragment.findPreference("microphone_sensitivity_new");
		if (microphoneSensitivityPreference.polling) {
			// Polling resumes only if the preference reports that it was polling. The sensor
			// singleton is reset before the first new read.
			AudioLevelSensor.getInstance().reset();

			// restart polling right away
			Handler handler = microphoneSensitivityPreference.handler;
			DispatchRunnable pollingTask = microphoneSensitivityPreference.pollingTask;
			// Removing before posting keeps only one copy of the polling task queued on the
			// handler.
			handler.removeCallbacks(pollingTask);
			handler.post(pollingTask);
		}
	}
}
