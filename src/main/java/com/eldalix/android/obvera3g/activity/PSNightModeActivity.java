/*
 * Full-screen parent station night mode view that draws under the status and navigation bars, and
 * closes itself when an activity it started returns RESULT_OK.
 */
package com.eldalix.android.obvera3g.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.eldalix.android.obvera3g.trial.R;

import app.ui.screens.BaseActivity;

public class PSNightModeActivity extends BaseActivity {
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code qualifies; only the result code decides whether the screen closes.
        if (resultCode == RESULT_OK)
            finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nightmode);
		
		// lay the content out behind the system bars
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // These LAYOUT_ flags keep the layout stable and extend the content under the system bars
        // without hiding the bars.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

}
