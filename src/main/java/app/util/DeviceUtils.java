/*
 * Static helpers that read the device's screen, system bars, version and build data, change window
 * flags and brightness, and open store pages, mail and the rate or recommend dialogs. Most methods
 * keep no state. The shared state is the static tooltip field, the default shared preferences that
 * markSeen writes and the Crashlytics custom keys that recordState overwrites. Several public
 * methods only forward to one implementation, so a change of behaviour belongs in the target, such
 * as openRateApp, setScreenBrightness or recordState. The navigation-bar helpers build on each
 * other: the bar's position decides which system dimension the size reads.
 */
package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentManager;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Calendar;
import java.util.Date;

import tooltip.TooltipView;

/**
 * Device and screen helpers shared by the screens.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** Address that feedback e-mails go to. */
    public static final String FEEDBACK_EMAIL = "support@company.example";

    /** Tablets: smallest width of at least 600 dp. */
    public static boolean isTablet(Context context) {
        // Smallest width does not change with rotation, so a device is classed the same in
        // portrait and landscape. A null context gives false; a 411 dp phone gives false and a 600
        // dp tablet gives true.
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLandscape(Resources resources) {
        return resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Density-independent pixels to pixels, rounded. */
    public static int dpToPx(float dp) {
        // Uses the system display metrics rather than a Context, so it works anywhere. For
        // example, 8 dp at density 2.75 is 22 px, and 1 dp at density 1.5 rounds 1.5 up to 2.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** Lets the window fill the screen (full-screen dialogs and screens). */
    public static void configureWindow(Window window) {
        // A null window is skipped, so callers can pass getWindow() without checking it first.
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /** Opens the Play Store page of a package: market:// first, the web page when no store app is there. */
    public static void openStorePage(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** The store page of this app, where the user can rate it. */
    public static void openRateApp(Activity activity) {
        openStorePage(activity, activity.getPackageName());
    }

    public static void openAppRating(Activity activity) {
        openRateApp(activity);
    }

    /** The store page of the full version: this package without the ".trial" suffix. */
    public static void openPurchaseFullVersion(Activity activity) {
        String pkg = activity.getPackageName();
        // Only one trailing ".trial" is removed: "a.b.trial" becomes "a.b", and a package without
        // the suffix opens its own page.
        if (pkg.endsWith(".trial")) {
            pkg = pkg.substring(0, pkg.length() - ".trial".length());
        }
        openStorePage(activity, pkg);
    }

    /** Device, system and app version lines for support messages; sourceId tells where it was sent from. */
    public static String getDeviceInfo(Context context, int sourceId) {
        String version = "";
        try {
            // Any failure, not only a missing package, leaves version as "?", so the text is
            // always built. The result has four lines and no trailing newline.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            version = "?";
        }
        return "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
                + "Android: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")\n"
                + "App: " + context.getPackageName() + " " + version + "\n"
                + "Source: " + sourceId;
    }

    /** Body of a feedback e-mail: room for the user's text above the device info. */
    public static String createFeedbackMessage(Context context, int sourceId) {
        // The device info follows a "----" line, so the user's own text can be told apart from the
        // appended lines.
        return "\n\n\n----\n" + getDeviceInfo(context, sourceId);
    }

    /** Opens the mail app with a feedback message to the support address. */
    public static void sendFeedbackEmail(Activity activity, int sourceId, String subject) {
        // ACTION_SENDTO with a bare mailto: URI limits the choice to mail apps; the address,
        // subject and body travel as extras.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{FEEDBACK_EMAIL});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, createFeedbackMessage(activity, sourceId));
        try {
            // With no mail app the exception is only printed, and the user sees nothing happen.
            activity.startActivity(Intent.createChooser(intent, subject));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** Asks whether the user likes the app; the answer leads to rate, recommend or feedback. */
    public static void showRateDialog(FragmentManager fragmentManager) {
        // The same tag is passed to show below, so a second call while the dialog is still
        // attached returns early instead of stacking a duplicate.
        if (fragmentManager.findFragmentByTag("RateOrRecommendDialogFragment") != null) {
            return;
        }
        // Strings are read through MyApp.appContext, so the caller only needs to supply a
        // FragmentManager.
        Context context = com.eldalix.android.obvera3g.MyApp.appContext;
        // The bundle is filled in the order image, title, message, then the two button texts.
        // showRecommendDialog uses the same order.
        Bundle args = app.dialog.FeedbackDialog.newArguments(
                com.eldalix.android.obvera3g.trial.R.drawable.img_rating_question,
                context.getString(com.eldalix.android.obvera3g.trial.R.string.rate_question_title),
                context.getString(com.eldalix.android.obvera3g.trial.R.string.rate_question_message),
                context.getString(com.eldalix.android.obvera3g.trial.R.string.button_yes),
                context.getString(com.eldalix.android.obvera3g.trial.R.string.button_not_really));
        app.dialog.RateOrRecommendDialogFragment dialog = new app.dialog.RateOrRecommendDialogFragment();
        dialog.setArguments(args);
        dialog.show(fragmentManager, "RateOrRecommendDialogFragment");
    }

    /** The "recommend the app" dialog (main menu), with the texts the rate flow gives it. */
    public static void showRecommendDialog(FragmentManager fragmentManager) {
        Context context = com.eldalix.android.obvera3g.MyApp.appContext;
        // Built like the rate dialog, but shown without checking for an existing fragment, under
        // its own tag.
        app.dialog.RecommendAppDialogFragment dialog = new app.dialog.RecommendAppDialogFragment();
        dialog.setArguments(app.dialog.FeedbackDialog.newArguments(com.eldalix.android.obvera3g.trial.R.drawable.img_recommend_app,
                context.getString(com.eldalix.android.obvera3g.trial.R.string.recommend_app_dialog_title),
                context.getString(com.eldalix.android.obvera3g.trial.R.string.recommend_app_dialog_message),
                context.getString(com.eldalix.android.obvera3g.trial.R.string.button_recommend),
                context.getString(com.eldalix.android.obvera3g.trial.R.string.ps_guidedstep_action_button_not_now)));
        dialog.show(fragmentManager, "RecommendAppDialogFragment");
    }

    /** The tooltip shown on the main screen, kept so it can be moved after a rotation. */
    public static TooltipView tooltip;

    /** Same as dpToPx, for callers that round a dp size to pixels. */
    public static int dp(float dp) {
        return dpToPx(dp);
    }

    /** Rounds a size that is already in pixels (e.g. from getDimension) to whole pixels. */
    public static int toPixels(float px) {
        // Math.round rounds halves up, so 12.5 px becomes 13 and 12.4 px becomes 12.
        return Math.round(px);
    }

    /** Sets the window brightness, 0..1; a negative value returns to the system brightness. */
    public static void setScreenBrightness(Window window, float brightness) {
        if (window == null) {
            return;
        }
        // The attributes object must be passed back through setAttributes; changing the field
        // alone does not reach the window.
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.screenBrightness = brightness;
        window.setAttributes(attributes);
    }

    public static void setWindowBrightness(Window window, float brightness) {
        setScreenBrightness(window, brightness);
    }

    /** A station screen stays on while it monitors. */
    public static void setupWindow(Window window) {
        // The flag applies only while this window is visible, so the screen can still turn off
        // once the station leaves the foreground.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** Screens with text input: the window shrinks above the keyboard. */
    public static void applyWindowFlags(Window window) {
        // With ADJUST_RESIZE the layout is measured again in the smaller space instead of being
        // panned.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public static boolean isTabletLayout(Context context) {
        return isTablet(context);
    }

    public static boolean isLargeScreen(Context context) {
        // Masking keeps only the size bits, so LARGE and XLARGE pass while NORMAL and SMALL do
        // not. These older size buckets can disagree with the 600 dp rule in isTablet.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Phones stay in portrait; only tablets get free rotation back. */
    public static boolean shouldUnlockOrientation(Context context) {
        // Same rule as isTablet, so a null context keeps the orientation locked.
        return isTablet(context);
    }

    /** Christmas decorations: from 1 December to 6 January. */
    public static boolean isChristmasSeason() {
        // Uses the default time zone. MONTH is zero-based, which the constants hide. For example,
        // 6 January gives true, while 7 January and 30 November give false.
        Calendar now = Calendar.getInstance();
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);
        return month == Calendar.DECEMBER || (month == Calendar.JANUARY && day <= 6);
    }

    public static String getVersionName(Context context) {
        try {
            // A missing package gives an empty string, not the "?" that getDeviceInfo uses.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The app's version code, sent to the other station with the device name. */
    public static int getDeviceCode(Context context) {
        try {
            // Reads the int versionCode field; 0 is returned when the package cannot be found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** Device name shown to the other station, e.g. "Google Pixel 7". */
    public static String getDeviceModel(Context context) {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        // The case-insensitive check avoids a doubled brand. Manufacturer "abc" with model "ABC
        // One" gives "ABC One", while model "One" gives "Abc One". An empty manufacturer always
        // matches here, so the model is returned alone.
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        }
        // Only the manufacturer's first letter is raised to upper case; the rest keeps its case.
        return manufacturer.isEmpty() ? model : manufacturer.substring(0, 1).toUpperCase() + manufacturer.substring(1) + " " + model;
    }

    /** When the app was first installed, or null if the package cannot be read. */
    public static Date getInstallDate(PackageManager packageManager, String packageName) {
        try {
            PackageInfo info = packageManager.getPackageInfo(packageName, 0);
            // firstInstallTime is in epoch milliseconds and stays the same across app updates, so
            // this is the first install, not the last update.
            return new Date(info.firstInstallTime);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static Date getFirstInstallDate(PackageManager packageManager, String packageName) {
        return getInstallDate(packageManager, packageName);
    }

    public static void rateApp(Activity activity) {
        openRateApp(activity);
    }

    public static void showReviewPrompt(FragmentManager fragmentManager) {
        showRateDialog(fragmentManager);
    }

    /** Surface.ROTATION_0..270 of the default display (0..3). */
    public static int getRotation(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getRotation();
    }

    private static int systemDimension(Context context, String name) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the framework has no dimen of that name, which becomes a
        // size of 0 rather than an exception.
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimension(context, "navigation_bar_height");
    }

    /** Size of the navigation bar on its side: its height at the bottom, its width at a side. */
    public static int getNavigationBarSize(Activity activity) {
        // Positions 2 and 3 mean a side bar, whose thickness is its width; position 4 reads the
        // height; 0 means no bar and gives 0 px.
        int position = getNavigationBarPosition(activity);
        if (position == 2 || position == 3) {
            return systemDimension(activity, "navigation_bar_width");
        }
        return position == 4 ? getNavigationBarHeight(activity) : 0;
    }

    /**
     * Where the navigation bar is: 4 bottom, 2 left, 3 right, 0 none. Phones in landscape have it
     * on the side the rotation moved it to; tablets keep it at the bottom.
     */
    public static int getNavigationBarPosition(Activity activity) {
        // A zero height means the framework offers no navigation_bar_height dimen, and this is
        // read as no bar at all.
        if (getNavigationBarHeight(activity) == 0) {
            return 0;
        }
        // Tablets and portrait phones both report the bottom, so only a landscape phone reaches
        // the rotation check.
        if (isTablet(activity) || !isLandscape(activity.getResources())) {
            return 4;
        }
        // ROTATION_270 puts the bar on the left; any other landscape rotation, normally
        // ROTATION_90, gives the right.
        return getRotation(activity) == Surface.ROTATION_270 ? 2 : 3;
    }

    /** Vertical gap between the overflow button and its popup menu. */
    public static int getMenuOffset(Context context) {
        // A fixed 8 dp; context is not read. At density 3 this is 24 px.
        return dpToPx(8.0F);
    }

    /** Stickers on shared snapshots need the hardware-drawn canvas of API 21+. */
    public static boolean supportsStickers() {
        // LOLLIPOP is API 21, so API 20 and below return false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Remembers when the main screen last saw the service online. */
    public static void markSeen(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // apply writes in the background; the stored value is the current time in epoch
        // milliseconds.
        preferences.edit().putLong("main_last_online_time", System.currentTimeMillis()).apply();
    }

    /**
     * Station state for crash reports: 1 stopped, 2 monitoring started, 3 several parents
     * connected (detail = their names), 4 one parent connected (detail = its name).
     */
    public static void recordState(int state, String detail) {
        Log.i("DeviceUtils", "station state " + state + " " + detail);
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        // Custom keys are overwritten on each call, so a crash report carries only the most recent
        // state and detail.
        crashlytics.setCustomKey("stationState", state);
        crashlytics.setCustomKey("stationStateDetail", detail);
    }

    public static void logMessage(int state, String detail) {
        recordState(state, detail);
    }

    public static void report(int state, String detail) {
        recordState(state, detail);
    }

    public static void setMode(int state, Context context) {
        // The detail is the caller's simple class name instead of free text.
        recordState(state, context.getClass().getSimpleName());
    }
}
