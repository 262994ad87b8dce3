/*
 * Drives the app's first screens under Robolectric: the permission chain before the baby station,
 * the crash handler and its follow-up dialog, analytics logging, the licence dialog, the trial
 * limits and the parent station's device list with its rate and notification prompts. Each test
 * builds its activity and sends the service's connection event through online(). It then acts
 * through press(), dialog() and answer(), and checks outcomes by draining the started activities
 * with started(). Every step ends with idle() so fragment transactions and posted work land before
 * the next lookup, and freshInstall() and serviceGone() reset the statics and the process between
 * tests.
 */
package com.eldalix.android.obvera3g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.eldalix.android.obvera3g.TestKit.idle;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.provider.Settings;
import android.widget.TextView;
import android.widget.ViewFlipper;
import app.callbacks.AppPrefs;
import app.dialog.LicenseCheckFragment;
import app.dialog.TrialLimitationDialogFragment;
import app.dialog.TrialWaitForRenewDialogFragment;
import app.permissions.PermissionUtils;
import com.eldalix.android.obvera3g.activity.PSSelectDeviceActivity;
import com.eldalix.android.obvera3g.activity.ParentStationActivity;
import com.eldalix.android.obvera3g.communication.BEXmppConnection;
import com.eldalix.android.obvera3g.fragment.dialog.DialogNotLicensedFragment;
import com.eldalix.android.obvera3g.service.MonitorService;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.eldalix.android.obvera3g.activity.BabyStationActivity;
import com.eldalix.android.obvera3g.activity.MainActivity;
import com.eldalix.android.obvera3g.trial.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs G1-G3 and the licence and trial checks (jobs.md section 6). */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
    private Application application;

    @Before
    public void freshInstall() {
        application = RuntimeEnvironment.getApplication();
        // Statics outlive each test's application; every test is a new process.
        PSSelectDeviceActivity.notificationRequested = false;
        // Installed just now, so the main screen's rate prompt (after 2 days) stays away.
        shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName()).firstInstallTime = System.currentTimeMillis();
    }

    @After
    public void serviceGone() throws Exception {
        // MonitorService.running is static, so it is reset here rather than left for the next
        // test; the crash test also clears it itself mid-test to start without the service.
        MonitorService.running = false;
        AppProcess.end();
    }

    /** The parent station's device list, which needs the running service. */
    private static FragmentActivity parentStationList() {
        // The service is created first because setup() takes the activity through resume at once,
        // when the list already needs the running service.
        Robolectric.buildService(MonitorService.class).create();
        return Robolectric.buildActivity(PSSelectDeviceActivity.class).setup().get();
    }

    /** The main screen once the service reports the server connection (state 3) on the app's bus. */
    private static MainActivity online(ActivityController<MainActivity> controller) {
        app.monitor2.Analytics.tracker.post(new BEXmppConnection(3, 0, 0));
        // Handling the event may queue work on the main looper, so that work is run before the
        // activity is handed back.
        idle();
        return controller.get();
    }

    /** Every screen the activity started since the last call: class name or action, then data. */
    private static List<String> started(Activity activity) {
        List<String> names = new ArrayList<>();
        // getNextStartedActivity removes each intent as it reads it, so the loop drains the queue
        // and a second call only sees screens started after the first.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // Explicit intents give their class name and implicit ones their action, followed by
            // the data string (null when absent), so contains() matches a class, an action or a
            // URI alike.
            names.add(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction());
            names.add(i.getDataString());
        }
        return names;
    }

    private static void press(View view) {
        assertNotNull(view);
        view.performClick();
        // A click's effects (dialogs, permission requests, started activities) are queued on the
        // main looper; idling here makes them visible to the next check.
        idle();
    }

    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        // DialogFragment.show commits its transaction asynchronously, so the looper is idled
        // before the lookup; a missing tag gives null, which tests use to check that a dialog is
        // gone.
        idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Answers the activity's pending permission request the way the system's prompt does. */
    private static String[] answer(Activity activity, boolean grant) {
        // Needs a pending request for a result from the permission request; its intent carries the
        // asked permission names under the extra read below.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        if (grant) {
            // Granting in the shadow application as well makes later permission checks agree with
            // the answer.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        // One result per asked name, all the same; two names denied gives {PERMISSION_DENIED,
        // PERMISSION_DENIED}.
        int[] results = new int[names.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // The reply repeats the names beside the results under the keys the permission result
        // contract reads, with RESULT_OK even when denied, as the system prompt replies.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        idle();
        return names;
    }

    @Test
    public void babyStationAsksMicrophoneCameraAndDndThenOpens() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = online(controller);
        press(activity.findViewById(R.id.buttonBabyStation));

        DialogFragment list = dialog(activity, "permissionListDialog");
        assertNotNull(list);
        // OK on the list starts the requests one at a time, microphone before camera, so the two
        // answer calls also check their order.
        press(list.getView().findViewById(R.id.btnOk));
        assertEquals(Manifest.permission.RECORD_AUDIO, answer(activity, true)[0]);
        assertEquals(Manifest.permission.CAMERA, answer(activity, true)[0]);

        // Do-not-disturb access is a settings page: the rationale's Allow opens it.
        DialogFragment dnd = dialog(activity, "permissionRationaleDialog");
        press(dnd.getView().findViewById(R.id.btnSettings));
        // started() gives action strings for implicit intents, so the settings page shows up as
        // its action.
        assertTrue(started(activity).contains("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS"));
        // Granting access in the shadow notification manager plays the user allowing it on that
        // page.
        shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        // Pausing and resuming mimics coming back from the settings page; the activity has to see
        // the granted access on resume for the baby station to open.
        controller.pause().resume();
        idle();

        assertTrue(started(activity).contains(BabyStationActivity.class.getName()));
    }

    @Test
    public void deniedMicrophoneShowsRationaleAndKeepsBabyStationClosed() {
        MainActivity activity = online(Robolectric.buildActivity(MainActivity.class).setup());
        press(activity.findViewById(R.id.buttonBabyStation));
        DialogFragment list = dialog(activity, "permissionListDialog");
        press(list.getView().findViewById(R.id.btnOk));
        // Denying the first request, the microphone, is what brings up the rationale.
        answer(activity, false);

        DialogFragment rationale = dialog(activity, "permissionRationaleDialog");
        assertNotNull(rationale);
        // No prompt can appear any more: the button leads to the app's settings page.
        press(rationale.getView().findViewById(R.id.btnSettings));
        press(rationale.getView().findViewById(R.id.btnCancel));

        assertNull(dialog(activity, "permissionListDialog"));
        List<String> opened = started(activity);
        // Both checks read one drained list, since a second started() call would come back empty.
        assertTrue(opened.contains("android.settings.APPLICATION_DETAILS_SETTINGS"));
        assertFalse(opened.contains(BabyStationActivity.class.getName()));
    }

    @Test
    public void deniedDndAccessStillOpensBabyStation() {
        // With both runtime permissions granted up front no system prompt is pending, so OK on the
        // list leads straight to the do-not-disturb rationale and no answer() call is made.
        shadowOf(application).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        MainActivity activity = online(Robolectric.buildActivity(MainActivity.class).setup());
        press(activity.findViewById(R.id.buttonBabyStation));
        press(dialog(activity, "permissionListDialog").getView().findViewById(R.id.btnOk));
        press(dialog(activity, "permissionRationaleDialog").getView().findViewById(R.id.btnCancel));
        assertTrue(started(activity).contains(BabyStationActivity.class.getName()));
    }

    @Test
    public void crashWhileServiceRunsOffersFixDialogOnNextStart() throws Exception {
        // The app's handler passes uncaught exceptions on to defaultExceptionHandler; collecting
        // them in a list keeps the test runner alive and lets the check below see what reached it.
        List<Throwable> system = new ArrayList<>();
        ((MyApp) application).defaultExceptionHandler = (thread, e) -> system.add(e);
        Robolectric.buildService(MonitorService.class).create();
        // Set to 1 before the crash; the assertion below needs the handler to have put it back to
        // 0.
        MyApp.lock.mode = 1;
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        // An uncaught throw on a new thread goes to the default handler; join waits up to 5 s for
        // the thread to die before the checks.
        worker.start();
        worker.join(5000);
        assertEquals("boom", system.get(0).getMessage());
        assertEquals(0, MyApp.lock.mode);

        // The process died with the service: the next start comes without it.
        MonitorService.running = false;
        MainActivity activity = online(Robolectric.buildActivity(MainActivity.class).setup());
        // The fix prompt is a platform AlertDialog, not a fragment, so it is read from
        // ShadowAlertDialog rather than by tag.
        android.app.AlertDialog fix = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.fix_system_kill_app_title), shadowOf(fix).getTitle().toString());
        press(fix.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(started(activity).contains(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
    }

    @Test
    public void relaunchAfterCrashReturnsToBabyStation() throws Exception {
        ((MyApp) application).defaultExceptionHandler = (thread, e) -> { };
        // No service is created here, unlike the previous test.
        MyApp.lock.mode = 1;
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        worker.start();
        worker.join(5000);
        // The crash handler starts a relaunch intent from the application; the test takes it from
        // the application's queue and builds the main screen with it.
        Intent relaunch = shadowOf(application).getNextStartedActivity();
        MainActivity activity = online(Robolectric.buildActivity(MainActivity.class, relaunch).setup());
        assertTrue(started(activity).contains(BabyStationActivity.class.getName()));
        assertNull(activity.getIntent());
    }

    @Test
    public void deniedPhoneStateShowsItsRationale() {
        MainActivity activity = online(Robolectric.buildActivity(MainActivity.class).setup());
        // Called directly, outside any button flow, so only the phone state rationale can follow
        // the denial.
        PermissionUtils.requestPermissions(activity, new String[] {Manifest.permission.READ_PHONE_STATE});
        answer(activity, false);
        // This rationale has its own tag, not the baby station's permissionRationaleDialog.
        DialogFragment rationale = dialog(activity, "fragment_permission_rationale_tag");
        TextView title = rationale.getView().findViewById(R.id.dialogTitle);
        assertEquals(activity.getString(R.string.dialog_permission_read_phone_state_title), title.getText().toString());
    }

    @Test
    public void buttonPressesReachAnalytics() {
        MainActivity activity = online(Robolectric.buildActivity(MainActivity.class).setup());
        press(activity.findViewById(R.id.buttonParentStation));
        boolean logged = false;
        // ShadowLog keeps the app's log lines, and the analytics events are read back from those
        // under the FirebaseAnalytics tag; any one line naming both the event and the button is
        // enough.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            logged |= item.msg.contains("button_press") && item.msg.contains("main_ParentStation");
        }
        assertTrue(logged);
    }

    @Test
    public void refusedLicenceShowsNotValidPageAndRestoreHelp() {
        MainActivity activity = online(Robolectric.buildActivity(MainActivity.class).setup());
        new DialogNotLicensedFragment().show(activity.getSupportFragmentManager(), "notLicensed");
        DialogFragment notLicensed = dialog(activity, "notLicensed");
        // Child 1 of the flipper is the page for a refused licence, already shown when the dialog
        // opens.
        assertEquals(1, ((ViewFlipper) notLicensed.getDialog().findViewById(R.id.viewFlipper)).getDisplayedChild());
        android.widget.Button restore = ((androidx.appcompat.app.AlertDialog) notLicensed.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.button_restore_license), restore.getText().toString());
        press(restore);
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LicenseCheckFragment));
    }

    @Test
    public void usedUpTrialBlocksMonitoringAndOffersPurchase() {
        AppPrefs prefs = AppPrefs.getInstance(application);
        // 30 minutes used and the last use 4 minutes ago: the wait dialog asks for 6 more minutes,
        // 10 minus the 4 already past.
        prefs.putInt2(30, "trial_used");
        prefs.putLong2(System.currentTimeMillis() - 4 * 60000L, "trial_date");
        FragmentActivity activity = parentStationList();
        press(activity.findViewById(R.id.buttonStart));

        DialogFragment wait = dialog(activity, "trialDialog");
        assertTrue(wait instanceof TrialWaitForRenewDialogFragment);
        assertEquals(6, wait.getArguments().getInt("minutesToWait"));
        TextView text = wait.getDialog().findViewById(android.R.id.message);
        // The expected text comes from the same plural resource with 6 as both count and argument,
        // so it matches in whatever locale the test runs.
        String sixMinutes = activity.getResources().getQuantityString(R.plurals.dialog_trial_wait_for_renew_minutes, 6, 6);
        assertTrue(text.getText().toString().contains(sixMinutes));
        // The neutral button is the purchase offer: it opens the store page and monitoring is not
        // started.
        press(((androidx.appcompat.app.AlertDialog) wait.getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL));
        List<String> opened = started(activity);
        assertTrue(opened.contains("market://details?id=com.eldalix.android.obvera3g"));
        assertFalse(opened.contains(ParentStationActivity.class.getName()));

        // Ten minutes after the budget ran out it starts again.
        prefs.putLong2(System.currentTimeMillis() - 10 * 60000L, "trial_date");
        press(activity.findViewById(R.id.buttonStart));
        DialogFragment offer = dialog(activity, "trialDialog");
        assertTrue(offer instanceof TrialLimitationDialogFragment);
        assertEquals(30, offer.getArguments().getInt("availableMinutes"));
    }

    /** After a monitoring the device list comes back asking for a rating, once the remote config is fetched. */
    @Test
    public void deviceListAfterMonitoringShowsTheRatePrompt() {
        Robolectric.buildService(MonitorService.class).create();
        FragmentActivity activity = Robolectric.buildActivity(PSSelectDeviceActivity.class,
                new Intent(application, PSSelectDeviceActivity.class).putExtra("showRateDialog", true)).setup().get();
        assertNotNull(dialog(activity, "RateOrRecommendDialogFragment"));
    }

    @Test
    public void parentStationAsksForNotifications() {
        FragmentActivity activity = parentStationList();
        // The prompt appears by itself when the list opens; it depends on freshInstall having
        // cleared the static notificationRequested flag, which would otherwise carry over from an
        // earlier test.
        press(dialog(activity, "allowNotification").getView().findViewById(R.id.btnContinue));
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, answer(activity, true)[0]);
        assertNull(dialog(activity, "allowNotification"));
    }
}
