package androidx.recyclerview.widget;

import com.eldalix.android.obvera3g.activity.MainActivity;

/**
 * App class R8 placed in this package: the main screen's callback of the new-message check.
 * c = the MainActivity that asked, d = when the check started.
 */
public final class c_2 {

    public final Object c;
    public final long d;

    public c_2(MainActivity activity, long startedAt) {
        this.c = activity;
        this.d = startedAt;
    }

    /** No message to show: the message and love buttons are hidden. */
    public final void f() {
        MainActivity activity = (MainActivity) c;
        if (!activity.isFinishing()) {
            activity.updateMessageButtons(null);
        }
    }
}
