/*
 * Base screen that reports foreground state to the shared MonitorScheduler and routes clicks and
 * key presses to subclasses. onResume marks this activity as current and cancels the scheduler's
 * pending stop and paused callbacks. onPause clears that state, asks the scheduler to check, and
 * posts the paused task after one second while the parent station is active. Both steps are
 * skipped when MyApp.monitorTimer is null. bindClickListener points views at the shared onClick,
 * which subclasses override.
 */
package app.ui.screens;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.service.MonitorService;

import app.dispatch.ServiceState;
import app.monitor2.MonitorScheduler;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Optional hook that onKeyDown consults first; when it is null, every key goes straight to the
     * superclass.
     */
    public KeyDownListener keyDownListener = null;

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // A fixed entry is added to the bundle before the superclass writes its own saved state.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        androidx.fragment.app.SessionManager sessManager = MyApp.sessionManager;
    }

    @Override
    public void onStop() {
        super.onStop();

        androidx.fragment.app.SessionManager sessManager = MyApp.sessionManager;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Only Button, ImageButton and ImageView are accepted. Any other view, or an id with no view
     * (findViewById gives null), throws IllegalArgumentException.
     */
    public final void bindClickListener(int resourceId) {
        View v = findViewById(resourceId);
        if (v instanceof Button) {
            ((Button) v).setOnClickListener(this);
        } else if (v instanceof ImageButton) {
            ((ImageButton) v).setOnClickListener(this);
        } else if (v instanceof ImageView) {
            ((ImageView) v).setOnClickListener(this);
        } else {
            throw new IllegalArgumentException("Unknown type of button!");
        }
    }

    public void onClick(View v) {

    }

    @Override
    public void onPause() {
        super.onPause();

        MonitorScheduler timer = MyApp.monitorTimer;
        if (timer != null) {
            getComponentName().toShortString();
            MonitorScheduler.currentActivity = null;
            MonitorScheduler.inForeground = false;
            timer.scheduleCheck();
            ServiceState parentState = MonitorService.parentState;
            if (parentState != null && parentState.active) {
                // The delay gives a following onResume the chance to cancel the task, because
                // onResume removes pausedTask from this same handler.
                timer.handler.postDelayed(timer.pausedTask, 1000L);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyDownListener != null) {
            // When the listener consumes the key, false is returned and the superclass never sees
            // the event.
            if (keyDownListener.onKeyDown(keyCode, event)) {
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();

        MonitorScheduler timer = MyApp.monitorTimer;
        if (timer != null) {
            getComponentName().toShortString();
            MonitorScheduler.backgrounded = false;
            MonitorScheduler.currentActivity = this;
            MonitorScheduler.inForeground = true;
            Handler handler = timer.handler;
            handler.removeCallbacks(timer.stopRunnable);
            handler.removeCallbacks(timer.pausedTask);
        }
    }
}
