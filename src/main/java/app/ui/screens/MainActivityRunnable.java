/*
 * Task run for MainActivity, with type choosing the step. Type 0 shows the main screen, and any
 * other value replaces the reconnect progress indicator with the reconnect button.
 */
package app.ui.screens;

import android.view.View;

import com.eldalix.android.obvera3g.activity.MainActivity;

public final class MainActivityRunnable implements Runnable {

    public final int type;
    public final MainActivity activity;

    public MainActivityRunnable(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                activity.showMainScreen();
                break;
            }

            default: {
                // Skipped when the progress view was never set or the activity is finishing, so a
                // late run touches no views of a closing screen.
                if (activity.reconnectProgress != null && !activity.isFinishing()) {
                    activity.reconnectProgress.setVisibility(View.INVISIBLE);
                    activity.reconnectButton.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }
}
