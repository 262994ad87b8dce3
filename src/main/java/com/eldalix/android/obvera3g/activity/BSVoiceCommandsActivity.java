package com.eldalix.android.obvera3g.activity;

import android.os.Bundle;

import androidx.appcompat.app.x_2;
import androidx.appcompat.app.z0;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.j5_2;
import androidx.fragment.app.BackStackRecord;

import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;

import obvera.core.RingerManager;

import app.ui.screens.BaseActivity;

import util.TimeFormatter;

import app.voicecommands.VoiceCommandsFragment;

public class BSVoiceCommandsActivity extends BaseActivity {

    // reading these fields initializes the AppCompat classes early
    static {
        z0 delegateState = x_2.d_3;
        int widgetState = j5_2.a;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bs_voice_commands_activity);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().p(true);

        VoiceCommandsFragment fragment = (VoiceCommandsFragment) getSupportFragmentManager().findFragmentByTag("manage_commands_fragment");

        if (fragment == null) {
            fragment = new VoiceCommandsFragment();
        }
        // The fragment is placed in content_frame on every create, including after recreation.
        BackStackRecord t = new BackStackRecord(getSupportFragmentManager());
        t.d(R.id.content_frame, fragment, null);
        t.f();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The 500 ms delayed restore is cancelled by this screen's onResume. Returning quickly
        // therefore keeps the mute without restoring in between.
        final RingerManager preferences = MyApp.getPreferences();
        boolean recording = MonitorService.recorder.recording;

        // run the restore task after 500 ms
        preferences.handler.postDelayed(preferences.restoreTask, 500);
    }

    @Override
    public final void onResume() {
        super.onResume();
        TimeFormatter.update(this);

        final RingerManager preferences = MyApp.getPreferences();
        // The pending restore is removed before muting, so it cannot undo the mute afterwards.
        preferences.handler.removeCallbacks(preferences.restoreTask);
        preferences.mute();

    }
}
