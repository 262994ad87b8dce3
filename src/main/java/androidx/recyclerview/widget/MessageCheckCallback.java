/*
 * The handler that a new-message check calls back into. It keeps the MainActivity that asked and
 * the check's start time, and skips UI work once that activity is closing.
 */
package androidx.recyclerview.widget;

import com.eldalix.android.obvera3g.activity.MainActivity;

/**
 * App class R8 placed in this package: the main screen's callback of the new-message check.
 * activity = the MainActivity that asked, startedAt = when the check started.
 */
public final class MessageCheckCallback {

    public final Object activity;
    public final long startedAt;

    public MessageCheckCallback(MainActivity activity, long startedAt) {
        this.activity = activity;
        this.startedAt = startedAt;
    }

    /** No message to show: the message and love buttons are hidden. */
    public final void onNoMessage() {
        MainActivity activity = (MainActivity) this.activity;
        // A finishing activity is skipped, so a late answer does not touch a screen being torn
        // down. Passing null to updateMessageButtons clears the buttons.
        if (!activity.isFinishing()) {
            activity.updateMessageButtons(null);
        }
    }
}
