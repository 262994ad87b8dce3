package com.eldalix.android.obvera3g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceFragment;

import androidx.fragment.app.Fragment;

import app.callbacks.AppPrefs;
import app.dialog.TrialLimitationDialogFragment;
import app.dialog.TrialWaitForRenewDialogFragment;
import com.eldalix.android.obvera3g.activity.PSSelectDeviceActivity;
import com.eldalix.android.obvera3g.activity.PSSettingsActivity;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import com.eldalix.android.obvera3g.view.NoiseMeterView;

import app.media.AudioSink;
import app.scan2.ControlHolder;
import app.station.ConnectedStation;
import app.ui.screens.DeviceSelectHelper;
import com.eldalix.android.obvera3g.activity.ParentStationActivity;
import monitoring.MonitoringController;
import org.json.JSONObject;
import org.jxmpp.jid.impl.JidCreate;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;

import android.Manifest;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import app.monitor.ui.ConnectedDeviceFragment;
import org.jxmpp.jid.Jid;
import java.util.Base64;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Parent Station: pick a station, the trial gate, monitoring, notification, mute, settings. */
@RunWith(RobolectricTestRunner.class)
public class ParentStationTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The 30-minute budget used up 4 minutes ago: Start shows the wait dialog (6 minutes) and starts nothing. */
    @Test
    public void usedUpTrialBudgetShowsWaitDialogInsteadOfStarting() {
        Context context = RuntimeEnvironment.getApplication();
        AppPrefs prefs = AppPrefs.getInstance(context);
        prefs.putInt2(30, "trial_used");
        prefs.putLong2(System.currentTimeMillis() - 4 * 60000L - 5000L, "trial_date");
        Robolectric.setupService(MonitorService.class);
        PSSelectDeviceActivity activity = Robolectric.buildActivity(PSSelectDeviceActivity.class).setup().get();

        activity.findViewById(R.id.buttonStart).performClick();
        idle();
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("trialDialog");
        assertTrue(dialog instanceof TrialWaitForRenewDialogFragment);
        assertEquals(6, dialog.getArguments().getInt("minutesToWait"));

        // Ten minutes after the budget ran out it starts again: 30 minutes offered.
        ((TrialWaitForRenewDialogFragment) dialog).dismissAllowingStateLoss();
        prefs.putLong2(System.currentTimeMillis() - 11 * 60000L, "trial_date");
        activity.findViewById(R.id.buttonStart).performClick();
        idle();
        dialog = activity.getSupportFragmentManager().findFragmentByTag("trialDialog");
        assertTrue(dialog instanceof TrialLimitationDialogFragment);
        assertEquals(30, dialog.getArguments().getInt("availableMinutes"));
    }

    /** Settings: the parent station's preferences; without a vibrator the background-vibration switch is gone. */
    @Test
    public void settingsScreenShowsParentPreferences() {
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        shadowOf(vibrator).setHasVibrator(false);
        PSSettingsActivity activity = Robolectric.buildActivity(PSSettingsActivity.class).setup().get();
        idle();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
        assertNotNull(fragment.findPreference("awake_sleep_notifications"));
        assertNotNull(fragment.findPreference("disconnect_alert_sound_delay"));
        assertNull(fragment.findPreference("vibration_on_background"));
    }

    /**
     * The baby station's startMonitoring reply starts the session and opens the monitoring screen;
     * a loud frame from the baby (RMS 2000 = 20 dB) makes MonitorTask report awake at 50 %; the
     * notification's Mute and Stop buttons act on the session.
     */
    @Test
    public void sessionReportsAwakeAndNotificationMuteAndStopAct() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupService(MonitorService.class);
        PSSelectDeviceActivity select = Robolectric.buildActivity(PSSelectDeviceActivity.class).setup().get();
        MonitoringController controller = MonitorService.controller;
        MonitoringController.currentStation = new ConnectedStation(controller, JidCreate.from("nursery01@infants.example/a"), "Nursery");
        controller.fileRecorder = new AudioSink(context, true);
        assertTrue(controller.fileRecorder.start());
        new ControlHolder(12, controller, new DeviceSelectHelper(select)).onResponse(new JSONObject("{\"apiVersion\":3}"), "babyreplyconnected");
        idle();
        assertTrue(controller.active);
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(ParentStationActivity.class.getName(), next.getComponent().getClassName());
        ParentStationActivity screen = Robolectric.buildActivity(ParentStationActivity.class, next).setup().get();

        short[] samples = new short[1600];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) (i % 2 == 0 ? 2000 : -2000);
        }
        ByteBuffer frame = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        frame.asShortBuffer().put(samples);
        controller.fileRecorder.sendAudio(frame.array(), false, true);
        for (int i = 0; i < 100 && controller.soundLevel == 0; i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(controller.awakeTracker.awake);
        assertEquals(50, ((NoiseMeterView) screen.findViewById(R.id.noiseMeter)).level);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(context.getString(R.string.ps_baby_awake, "Baby"),
                shadowOf(nm).getNotification(99).extras.getCharSequence(Notification.EXTRA_TITLE));
        pressNotificationButton(nm, R.id.btnMute);
        assertTrue(controller.muted);
        pressNotificationButton(nm, R.id.btnStop);
        assertFalse(controller.active);
    }

    private static void pressNotificationButton(NotificationManager nm, int id) {
        Context context = RuntimeEnvironment.getApplication();
        View views = shadowOf(nm).getNotification(99).bigContentView.apply(context, new FrameLayout(context));
        views.findViewById(id).performClick();
        idle();
    }

    private static boolean waitFor(int seconds, Callable<Boolean> cond) throws Exception {
        for (long end = System.nanoTime() + seconds * 1000_000_000L; System.nanoTime() < end; Thread.sleep(50)) {
            idle();
            if (Boolean.TRUE.equals(cond.call())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Two devices: a paired baby station (PeerStation) online as sender is listed; Start, after
     * the trial dialog's OK, sends startMonitoring and opens the monitoring screen; the baby's
     * loud voice frame (RMS 2000 = 20 dB) shows as awake at 50 %.
     */
    @Test
    public void startFromStationListMonitorsTheBabysNoise() throws Exception {
        LocalServers.start();
        String suffix = Long.toString(System.nanoTime(), 36);
        String parent = PeerStation.account("parent" + suffix);
        try (PeerStation baby = new PeerStation(PeerStation.account("baby" + suffix))) {
            baby.pairWith(parent, "Nursery");
            baby.setStatus("sender");
            Context context = RuntimeEnvironment.getApplication();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("login", parent).putString("password", parent)
                    .putInt("trial_used", 0).commit();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
            // A fresh install: the one-day-old rate prompt does not come before Start.
            shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).firstInstallTime = System.currentTimeMillis();
            Robolectric.buildService(MonitorService.class, new Intent(MonitorService.ACTION_CONNECT)).create().startCommand(0, 1);
            assertTrue("online", waitFor(15, () -> MonitorService.xmppManager.state == 3));

            PSSelectDeviceActivity select = Robolectric.buildActivity(PSSelectDeviceActivity.class).setup().get();
            assertTrue("the paired sender is listed", waitFor(10, () -> select.stationAdapter.getCount() == 1));
            assertEquals("Nursery", ((ConnectedDeviceFragment) select.stationAdapter.stations.get(0)).deviceName);
            select.findViewById(R.id.buttonStart).performClick();
            idle();
            DialogFragment trial = (DialogFragment) select.getSupportFragmentManager().findFragmentByTag("trialDialog");
            ((AlertDialog) trial.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent[] next = new Intent[1];
            assertTrue("monitoring screen", waitFor(10, () -> (next[0] = shadowOf(select).getNextStartedActivity()) != null));
            assertEquals(ParentStationActivity.class.getName(), next[0].getComponent().getClassName());
            assertNotNull(baby.await("startMonitoring", 1));
            ParentStationActivity screen = Robolectric.buildActivity(ParentStationActivity.class, next[0]).setup().get();

            ByteBuffer frame = ByteBuffer.allocate(3200).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 0; i < 1600; i++) {
                frame.putShort((short) (i % 2 == 0 ? 2000 : -2000));
            }
            Jid parentJid = baby.fullJidOf(parent);
            baby.message(parentJid, "voiceFromBaby", new JSONObject().put("data", Base64.getEncoder().encodeToString(frame.array())));
            NoiseMeterView meter = screen.findViewById(R.id.noiseMeter);
            for (int i = 0; i < 100 && MonitorService.controller.soundLevel == 0; i++) {
                Thread.sleep(50);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals("awake at 50 %", 50, meter.level);
            assertTrue(MonitorService.controller.awakeTracker.awake);
        }
    }
}
