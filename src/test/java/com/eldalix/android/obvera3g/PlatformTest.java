package com.eldalix.android.obvera3g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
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
        app.callbacks.AppPrefs.instance = null; // the singleton outlives each test's application
        // Installed just now, so the main screen's rate prompt (after 2 days) stays away.
        shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName()).firstInstallTime = System.currentTimeMillis();
    }

    /** The main screen once the service reports the server connection (state 3) on the app's bus. */
    private static MainActivity online(ActivityController<MainActivity> controller) {
        app.monitor2.Analytics.tracker.post(new com.eldalix.android.obvera3g.communication.BEXmppConnection(3, 0, 0));
        idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every screen the activity started since the last call, as class names or actions. */
    private static java.util.List<String> started(Activity activity) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            names.add(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction());
        }
        return names;
    }

    private static void press(View view) {
        assertNotNull(view);
        view.performClick();
        idle();
    }

    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Answers the activity's pending permission request the way the system's prompt does. */
    private static String[] answer(Activity activity, boolean grant) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        int[] results = new int[names.length];
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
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
        press(list.getView().findViewById(R.id.btnOk));
        assertEquals(Manifest.permission.RECORD_AUDIO, answer(activity, true)[0]);
        assertEquals(Manifest.permission.CAMERA, answer(activity, true)[0]);

        // Do-not-disturb access is a settings page: the rationale's Allow opens it.
        DialogFragment dnd = dialog(activity, "permissionRationaleDialog");
        press(dnd.getView().findViewById(R.id.btnSettings));
        assertTrue(started(activity).contains("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS"));
        shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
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
        answer(activity, false);

        DialogFragment rationale = dialog(activity, "permissionRationaleDialog");
        assertNotNull(rationale);
        // No prompt can appear any more: the button leads to the app's settings page.
        press(rationale.getView().findViewById(R.id.btnSettings));
        press(rationale.getView().findViewById(R.id.btnCancel));

        assertNull(dialog(activity, "permissionListDialog"));
        java.util.List<String> opened = started(activity);
        assertTrue(opened.contains("android.settings.APPLICATION_DETAILS_SETTINGS"));
        assertFalse(opened.contains(BabyStationActivity.class.getName()));
    }

    @Test
    public void deniedDndAccessStillOpensBabyStation() {
        shadowOf(application).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        MainActivity activity = online(Robolectric.buildActivity(MainActivity.class).setup());
        press(activity.findViewById(R.id.buttonBabyStation));
        press(dialog(activity, "permissionListDialog").getView().findViewById(R.id.btnOk));
        press(dialog(activity, "permissionRationaleDialog").getView().findViewById(R.id.btnCancel));
        assertTrue(started(activity).contains(BabyStationActivity.class.getName()));
    }

    @Test
    public void crashWhileServiceRunsOffersFixDialogOnNextStart() throws Exception {
        java.util.List<Throwable> system = new java.util.ArrayList<>();
        ((MyApp) application).defaultExceptionHandler = (thread, e) -> system.add(e);
        Robolectric.buildService(com.eldalix.android.obvera3g.service.MonitorService.class).create();
        MyApp.lock.mode = 1;
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        worker.start();
        worker.join(5000);
        assertEquals("boom", system.get(0).getMessage());
        assertEquals(0, MyApp.lock.mode);

        // The process died with the service: the next start comes without it.
        com.eldalix.android.obvera3g.service.MonitorService.running = false;
        MainActivity activity = online(Robolectric.buildActivity(MainActivity.class).setup());
        android.app.AlertDialog fix = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.fix_system_kill_app_title), shadowOf(fix).getTitle().toString());
        press(fix.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertTrue(started(activity).contains(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
    }
}
