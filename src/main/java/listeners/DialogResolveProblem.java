/*
 * Closes the dialog and opens a settings screen. Type 1 on Android 6.0 and later gets the battery
 * optimisation list; every other case gets the app's details page. The details intent is built in
 * every case, because it also serves as the fallback.
 */
package listeners;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * "Resolve" button of the dialogs about a problem the user fixes in the system settings.
 * Type 1: the system stopped the app in the background, so the battery optimisation settings are
 * opened (or the app's own settings page where those do not exist).
 */
public final class DialogResolveProblem implements DialogInterface.OnClickListener {

    public final Activity activity;
    public final int type;

    public DialogResolveProblem(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent appSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        Intent intent = appSettings;
        // The battery optimisation action exists only from API 23 (M). Below that, the app details
        // page is opened.
        if (type == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(appSettings);
        }
    }
}
