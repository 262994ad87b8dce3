/*
 * Shows the voice commands screen. onCreate sets up the toolbar and puts a VoiceCommandsFragment
 * in the content frame, reusing one found under the "manage_commands_fragment" tag. onResume
 * refreshes TimeFormatter with this context, then cancels the shared RingerManager's pending
 * restore task and mutes. onPause schedules that restore 500 ms later, the same pattern the baby
 * station settings screen follows.
 */
package com.eldalix.android.obvera3g.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;

import obvera.core.RingerManager;

import app.ui.screens.BaseActivity;

import app.util.TimeFormatter;

import app.voicecommands.VoiceCommandsFragment;

public class BSVoiceCommandsActivity extends BaseActivity {

    // vector drawables from resources are allowed in this screen's views
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bs_voice_commands_activity);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        VoiceCommandsFragment fragment = (VoiceCommandsFragment) getSupportFragmentManager().findFragmentByTag("manage_commands_fragment");

        if (fragment == null) {
            fragment = new VoiceCommandsFragment();
        }
        // The replace runs on every create, including after recreation, and puts the fragment into
        // content_frame.
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.content_frame, fragment, null);
        t.commit();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The restore is delayed so that the next screen's onResume can cancel it before it runs.
        final RingerManager preferences = MyApp.getPreferences();
        boolean recording = app.audio.AudioLevelSensor.getInstance().state == 2;

        // run the restore task after 500 ms
        preferences.handler.postDelayed(preferences.restoreTask, 500);
    }

    @Override
    public final void onResume() {
        super.onResume();
        TimeFormatter.update(this);

        final RingerManager preferences = MyApp.getPreferences();
        // Cancelling before muting means a return within 500 ms keeps the ringer muted instead of
        // restoring it.
        preferences.handler.removeCallbacks(preferences.restoreTask);
        preferences.mute();

    }
}
