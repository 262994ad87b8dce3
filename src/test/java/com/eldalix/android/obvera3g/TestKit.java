package com.eldalix.android.obvera3g;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Steps the tests share: running the app's main looper and waiting for what other threads do. */
final class TestKit {
    private TestKit() {
    }

    /** Runs the main looper's work that is due now. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the main looper's clock millis on, running its work. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Polls cond, idling the main looper, for up to seconds. */
    static boolean waitFor(int seconds, Callable<Boolean> cond) throws Exception {
        return waitFor(seconds, 0, cond);
    }

    /** Polls cond for up to seconds; each step runs the main looper (its clock clockMillis on) and waits 50 ms. */
    static boolean waitFor(int seconds, long clockMillis, Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < seconds * 20; i++, Thread.sleep(50)) {
            if (clockMillis > 0) idle(clockMillis); else idle();
            if (Boolean.TRUE.equals(cond.call())) return true;
        }
        return false;
    }
}
