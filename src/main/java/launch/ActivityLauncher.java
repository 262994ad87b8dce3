/*
 * Static helpers that pass straight through to the platform: a plain startActivity and NavUtils
 * up-navigation.
 */
package launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NavUtils;

/**
 * Starts screens: plain starts and up-navigation to a parent screen.
 */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    /** Starts the screen the intent names. */
    public static void launch(Context context, Intent intent) {
        // When context is not an activity, the intent needs FLAG_ACTIVITY_NEW_TASK or the platform
        // throws.
        context.startActivity(intent);
    }

    /** Goes up to the screen the intent names, finishing this one (flags of the intent kept). */
    public static void navigateUp(Activity activity, Intent upIntent) {
        NavUtils.navigateUpTo(activity, upIntent);
    }
}
