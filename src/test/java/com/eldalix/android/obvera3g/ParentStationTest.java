package com.eldalix.android.obvera3g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.eldalix.android.obvera3g.AppProcess.open;
import static com.eldalix.android.obvera3g.TestKit.pcm;
import static com.eldalix.android.obvera3g.TestKit.microphone;
import static com.eldalix.android.obvera3g.TestKit.waitFor;
import static com.eldalix.android.obvera3g.TestKit.idle;

import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceFragment;


import app.callbacks.AppPrefs;
import com.eldalix.android.obvera3g.activity.MainActivity;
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
import app.scan.ControlHolder;
import app.station.ConnectedStation;
import app.webrtc.WebRtcSession;
import app.monitor.ui.BasePreviewFragment;
import com.eldalix.android.obvera3g.otto.busevent.BusEvents;
import org.webrtc.DataChannel;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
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

import org.junit.After;
import org.junit.Test;
import java.util.ArrayList;
import java.util.Arrays;
import org.robolectric.shadows.ShadowChoreographer;
import com.eldalix.android.obvera3g.fragment.parentstation.ParentStationFragment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Parent Station: pick a station, the trial gate, monitoring, notification, mute, settings. */
@RunWith(RobolectricTestRunner.class)
public class ParentStationTest {

    /** Settings: the parent station's preferences; without a vibrator the background-vibration switch is gone. */
    @Test
    public void settingsScreenShowsParentPreferences() {
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        shadowOf(vibrator).setHasVibrator(false);
        PSSettingsActivity activity = open(Robolectric.buildActivity(PSSettingsActivity.class));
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
        AppProcess.service = Robolectric.buildService(MonitorService.class).create();
        ParentStationActivity screen = session(JidCreate.from("nursery01@infants.example/a"), new JSONObject("{\"apiVersion\":3}"));
        MonitoringController controller = MonitorService.controller;

        controller.fileRecorder.sendAudio(pcm(2000, 1600), false, true);
        waitFor(10, () -> controller.soundLevel != 0);
        assertTrue(meterShows(screen.findViewById(R.id.noiseMeter), 50));
        assertTrue(controller.awakeTracker.awake);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(context.getString(R.string.ps_baby_awake, "Baby"),
                shadowOf(nm).getNotification(99).extras.getCharSequence(Notification.EXTRA_TITLE));
        pressNotificationButton(nm, R.id.btnMute);
        assertTrue(controller.muted);
        pressNotificationButton(nm, R.id.btnStop);
        assertFalse(controller.active);
    }

    /**
     * A session with the baby at babyJid started by its startMonitoring reply, as ControlHolder gets
     * it on the station list (of the running service); returns the monitoring screen it opens.
     */
    static ParentStationActivity session(Jid babyJid, JSONObject reply) throws Exception {
        PSSelectDeviceActivity select = open(Robolectric.buildActivity(PSSelectDeviceActivity.class));
        MonitoringController controller = MonitorService.controller;
        MonitoringController.currentStation = new ConnectedStation(controller, babyJid, "Nursery");
        controller.fileRecorder = new AudioSink(RuntimeEnvironment.getApplication(), true);
        assertTrue(controller.fileRecorder.start());
        new ControlHolder(12, controller, new DeviceSelectHelper(select)).onResponse(reply, "babyreplyconnected");
        idle();
        assertTrue(controller.active);
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(ParentStationActivity.class.getName(), next.getComponent().getClassName());
        return open(Robolectric.buildActivity(ParentStationActivity.class, next));
    }

    private static void pressNotificationButton(NotificationManager nm, int id) {
        Context context = RuntimeEnvironment.getApplication();
        View views = shadowOf(nm).getNotification(99).bigContentView.apply(context, new FrameLayout(context));
        views.findViewById(id).performClick();
        idle();
    }

    /**
     * Two MonitorTask rounds (150 ms each) with the fresh level; their BabyAwakeState reaches the
     * screen through EventBus's background thread and a post back to the main looper. The user sees
     * it: the meter's awake layout shown, the sleeping one not, and no connecting cover over them.
     */
    private static boolean meterShows(NoiseMeterView meter, int level) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View root = meter.getRootView();
        return waitFor(5, () -> meter.level == level && meter.isShown() && !root.findViewById(R.id.sleepingText).isShown()
                && !root.findViewById(R.id.boxInit).isShown());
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
            ParentStationActivity screen = monitor(baby, parent);

            baby.message(baby.fullJidOf(parent), "voiceFromBaby", new JSONObject().put("data", Base64.getEncoder().encodeToString(pcm(2000, 1600))));
            NoiseMeterView meter = screen.findViewById(R.id.noiseMeter);
            waitFor(15, () -> MonitorService.controller.soundLevel != 0);
            assertTrue("awake at 50 %, was " + meter.level, meterShows(meter, 50));
            assertTrue(MonitorService.controller.awakeTracker.awake);
        }
    }

    /** A test ends as its process would: screens close, the service stops and the prefs singleton goes. */
    @After
    public void endProcess() throws Exception {
        ShadowChoreographer.setPaused(false);
        AppProcess.end();
        // The bus is static: an event of its main-thread poster left queued when the looper is reset
        // would hold back all its later ones (handlerActive stays set); a frame lifts the view's barrier.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The parent app logged in with a paired baby (PeerStation, online as sender): the station list
     * shows it, Start and the trial dialog's OK send startMonitoring and open the monitoring screen.
     */
    static ParentStationActivity monitor(PeerStation baby, String parent) throws Exception {
        baby.pairWith(parent, "Nursery");
        baby.setStatus("sender");
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("login", parent).putString("password", parent).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // A fresh install: the one-day-old rate prompt does not come before Start.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).firstInstallTime = System.currentTimeMillis();
        AppProcess.service = Robolectric.buildService(MonitorService.class, new Intent(MonitorService.ACTION_CONNECT)).create().startCommand(0, 1);
        assertTrue("online", waitFor(15, () -> MonitorService.xmppManager.state == 3));

        PSSelectDeviceActivity select = open(Robolectric.buildActivity(PSSelectDeviceActivity.class));
        assertTrue("the paired sender is listed", waitFor(20, () -> select.stationAdapter.getCount() == 1));
        assertEquals("Nursery", ((ConnectedDeviceFragment) select.stationAdapter.stations.get(0)).deviceName);
        select.findViewById(R.id.buttonStart).performClick();
        idle();
        DialogFragment trial = (DialogFragment) select.getSupportFragmentManager().findFragmentByTag("trialDialog");
        ((AlertDialog) trial.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] next = new Intent[1];
        assertTrue("monitoring screen", waitFor(10, () -> (next[0] = shadowOf(select).getNextStartedActivity()) != null));
        assertEquals(ParentStationActivity.class.getName(), next[0].getComponent().getClassName());
        assertNotNull(baby.await("startMonitoring", 1));
        return open(Robolectric.buildActivity(ParentStationActivity.class, next[0]));
    }

    /** {@link #monitor} with the capabilities given in the baby's startMonitoring reply, and the microphone allowed. */
    private static ParentStationActivity monitor(PeerStation baby, String parent, String functions) throws Exception {
        baby.replies.put("startMonitoring", PeerStation.record("", new JSONObject().put("apiVersion", 4).put("data", "{functions:[" + functions + "]}")));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ParentStationActivity screen = monitor(baby, parent);
        idle();
        // Its level meters redraw all the time: frames come only when the test moves the clock (await).
        ShadowChoreographer.setPaused(true);
        return screen;
    }

    /** Polls cond for up to seconds while the clock moves 10 ms a step, so the screen draws its frames. */
    private static boolean await(int seconds, Callable<Boolean> cond) throws Exception {
        return waitFor(seconds, 10, cond);
    }

    /** Moves the clock 20 ms: the main looper's work and a frame of the screen run. */
    private static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static ParentStationFragment fragmentOf(ParentStationActivity screen) {
        return (ParentStationFragment) screen.getSupportFragmentManager().findFragmentById(R.id.parentStationFragment);
    }

    /** Opens the overflow popup and presses its row: the one with the view id, else the one with the text. */
    private static void overflow(ParentStationActivity screen, int id, int text) {
        shadowOf(screen).clickMenuItem(R.id.action_overflow);
        View menu = fragmentOf(screen).overflowMenu.contentView;
        ArrayList<View> rows = new ArrayList<>();
        menu.findViewsWithText(rows, screen.getString(text), View.FIND_VIEWS_WITH_TEXT);
        (id != 0 ? menu.findViewById(id) : rows.get(0)).performClick();
        frames();
    }

    /**
     * One session with the baby (PeerStation). D5: the mic button's push-to-talk dialog sends the
     * parent's voice to the baby over the session until it closes. D11: the overflow switch mutes
     * the baby's sound (the first time with its explanation). D6: Every Noise asks the baby to
     * listen and plays it even while muted, until its stop button. The switch unmutes. The trial
     * budget runs out during monitoring: within a minute it stops, tells the baby and says why.
     */
    @Test
    public void talkMuteEveryNoiseAndTrialStopInOneSession() throws Exception {
        microphone(TestKit.TONE);
        LocalServers.start();
        String suffix = Long.toString(System.nanoTime(), 36);
        String parent = PeerStation.account("parent" + suffix);
        try (PeerStation baby = new PeerStation(PeerStation.account("baby" + suffix))) {
            ParentStationActivity screen = monitor(baby, parent, "webRTC,webRTCDataOnly,supportsPtt,listening");
            MonitoringController controller = MonitorService.controller;
            assertTrue("session", await(10, () -> MonitoringController.currentStation.isClientConnected()));
            screen.findViewById(R.id.buttonMic).performClick();
            frames();
            byte[][] frame = new byte[1][];
            assertTrue("the parent's voice reaches the baby", await(10, () -> (frame[0] = baby.frames.poll()) != null));
            ByteBuffer audio = ByteBuffer.wrap(frame[0]).order(ByteOrder.LITTLE_ENDIAN);
            assertEquals(1635151979, audio.getInt());
            audio.getInt();
            double sum = 0;
            while (audio.hasRemaining()) sum += Math.pow(audio.getShort(), 2);
            assertTrue("the voice, not silence", Math.sqrt(sum / 320) > 1000);
            DialogFragment ptt = (DialogFragment) fragmentOf(screen).getChildFragmentManager().findFragmentByTag("microphoneDialog");
            ptt.getView().findViewById(R.id.closeButton).performClick();
            frames();
            Thread.sleep(200);
            baby.frames.clear();
            Thread.sleep(300);
            assertTrue("closed: no more voice", baby.frames.isEmpty());

            AudioSink sink = controller.fileRecorder;
            overflow(screen, R.id.layout_mute_menu, R.string.action_mute);
            assertTrue(controller.muted);
            assertNotNull(fragmentOf(screen).getChildFragmentManager().findFragmentByTag("mutemode"));
            assertTrue(screen.findViewById(R.id.muteModeIcon).isShown());
            assertTrue("muted: not played", await(5, () -> sink.paused));
            overflow(screen, 0, R.string.action_every_noise);
            assertNotNull(baby.await("eventStartListen", 10));
            assertTrue("listening plays through mute", await(5, () -> !sink.paused));
            baby.message(baby.fullJidOf(parent), "listeningVoiceFromBaby", new JSONObject().put("data", Base64.getEncoder().encodeToString(pcm(3000, 320))));
            assertTrue("the baby is heard", await(10, () -> controller.soundLevel == 3000));
            DialogFragment noise = (DialogFragment) fragmentOf(screen).getChildFragmentManager().findFragmentByTag("everyNoise");
            noise.getDialog().findViewById(R.id.btn_stop_listen).performClick();
            frames();
            assertNotNull(baby.await("eventStopListen", 10));
            assertTrue("muted again", await(5, () -> sink.paused));
            overflow(screen, R.id.layout_mute_menu, R.string.action_mute);
            assertFalse(controller.muted);
            assertTrue(await(5, () -> !sink.paused));

            // The 30 trial minutes are used up (the app counts them in real time): the minute check stops monitoring.
            AppPrefs.getInstance(screen).putInt2(30, "trial_used");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            assertFalse(controller.active);
            assertNotNull(baby.await("stopMonitoring", 10));
            assertTrue(await(5, () -> fragmentOf(screen).getChildFragmentManager().findFragmentByTag("fragmentStopMonitoring") != null));
        }
    }

    /**
     * The baby answers the parent's status request with "no audio" (its microphone not ready): once
     * it shows as up but not linked again (status "sender"), the parent asks again, and the baby's
     * normal answer makes the station ready.
     */
    @Test
    public void statusIsAskedAgainAfterNoAudioReply() throws Exception {
        LocalServers.start();
        String suffix = Long.toString(System.nanoTime(), 36);
        String parent = PeerStation.account("parent" + suffix);
        try (PeerStation baby = new PeerStation(PeerStation.account("baby" + suffix))) {
            monitor(baby, parent, "");
            JSONObject info = new JSONObject().put("apiVersion", 4).put("data", "{functions:[]}");
            baby.replies.put("restartMonitoringParent", PeerStation.record("babyreplynoaudio", info));
            baby.setStatus("sender");
            assertNotNull(baby.await("restartMonitoringParent", 10));
            // The answer reaches the parent.
            Thread.sleep(1000);
            idle();

            baby.replies.put("restartMonitoringParent", PeerStation.record("babyreplyconnected", info));
            baby.setStatus("sender");
            assertNotNull("asked again", baby.await("restartMonitoringParent", 10));
            assertTrue("ready", await(10, () -> MonitoringController.currentStation.connectionState.startResult.connectionStatus == 0));
        }
    }

    /**
     * A slow link: the baby answers the parent's WebRTC offer 2 s late, and its alive test (sent
     * every 20 s) comes in meanwhile. The session, once up, stays up past the 15 s setup limit while
     * the baby answers the parent's pings.
     */
    @Test
    public void sessionSetUpDuringAnAliveTestStaysUp() throws Exception {
        LocalServers.start();
        String suffix = Long.toString(System.nanoTime(), 36);
        String parent = PeerStation.account("parent" + suffix);
        try (PeerStation baby = new PeerStation(PeerStation.account("baby" + suffix))) {
            baby.answerMillis = 2000;
            monitor(baby, parent, "webRTC,webRTCDataOnly");
            baby.message(baby.fullJidOf(parent), "aliveTest", new JSONObject());
            ConnectedStation station = MonitoringController.currentStation;
            assertTrue("session", await(10, station::isClientConnected));
            WebRtcSession session = station.client;
            // 20 s: past the 15 s limit, while the clock moves 20 ms a step (8 s, short of the 12 s silence watchdog)
            assertFalse("the session stays up", waitFor(20, 20, () -> {
                for (JSONObject r; (r = baby.received.poll()) != null; ) {
                    if (r.optString("command").equals("#1885957735")) baby.control(new JSONObject().put("#", 1886350951));
                }
                return station.client != session || !session.isConnected();
            }));
        }
    }

    /**
     * The baby wakes and sleeps again before the screen has shown the waking (two BabyAwakeState
     * from the bus's background thread): the screen ends showing the baby asleep.
     */
    @Test
    public void wakingAndSleepingBeforeTheScreenDrewShowsSleeping() throws Exception {
        LocalServers.start();
        String suffix = Long.toString(System.nanoTime(), 36);
        String parent = PeerStation.account("parent" + suffix);
        try (PeerStation baby = new PeerStation(PeerStation.account("baby" + suffix))) {
            BasePreviewFragment preview = fragmentOf(monitor(baby, parent)).currentPreview;
            assertTrue("asleep", waitFor(10, () -> preview.getSleepingLayout().isShown()));
            preview.onEventBackgroundThread(new BusEvents.BabyAwakeState(true, 50));
            preview.onEventBackgroundThread(new BusEvents.BabyAwakeState(false, 0));
            idle();
            assertTrue(preview.getSleepingLayout().isShown());
            assertFalse(preview.getAwakeLayout().isShown());
        }
    }

    /** A send that the session's closed control channel refuses reaches its callback as an error. */
    @Test
    public void sendOnAClosedChannelIsReportedAsFailed() throws Exception {
        LocalServers.start();
        String suffix = Long.toString(System.nanoTime(), 36);
        String parent = PeerStation.account("parent" + suffix);
        try (PeerStation baby = new PeerStation(PeerStation.account("baby" + suffix))) {
            monitor(baby, parent, "webRTC,webRTCDataOnly");
            ConnectedStation station = MonitoringController.currentStation;
            assertTrue("session", await(10, station::isClientConnected));
            WebRtcSession session = station.client;
            session.controlChannel.close();
            ArrayBlockingQueue<Object> result = new ArrayBlockingQueue<>(1);
            session.sendControl(new DataChannel.Buffer(ByteBuffer.wrap("{}".getBytes()), false), error -> result.add(error == null ? "sent" : error));
            assertEquals(session.controlChannel.label(), result.poll(5, TimeUnit.SECONDS));
        }
    }

    /**
     * A second session (XMPP only). D2 alerts: the baby's battery at 5 % and not charging shows the
     * low-battery dialog with its sound. In background the baby waking (later than 3 s after the
     * start) posts the awake alert (id 50). The baby going offline: its presence leads to the 17 s
     * retry check, the station is not ready, and after the alarm delay (5 s) the lost-connection
     * sound plays.
     */
    @Test
    public void lowBatteryAwakeInBackgroundAndLostConnectionAlarm() throws Exception {
        ArrayList<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        LocalServers.start();
        String suffix = Long.toString(System.nanoTime(), 36);
        String parent = PeerStation.account("parent" + suffix);
        try (PeerStation baby = new PeerStation(PeerStation.account("baby" + suffix))) {
            ParentStationActivity screen = monitor(baby, parent, "");
            baby.message(baby.fullJidOf(parent), "batteryState", new JSONObject().put("level", 5).put("state", 1));
            assertTrue(await(10, () -> fragmentOf(screen).getChildFragmentManager().findFragmentByTag("lowBatteryDialog") != null));
            assertTrue(players.stream().anyMatch(p -> p.getSourceResId() == R.raw.low_battery_warning));

            AppProcess.screens.get(AppProcess.screens.size() - 1).pause();
            Thread.sleep(Math.max(0, MonitorService.controller.awakeTracker.startTime + 3100 - System.currentTimeMillis()));
            baby.message(baby.fullJidOf(parent), "voiceFromBaby", new JSONObject().put("data", Base64.getEncoder().encodeToString(pcm(2000, 1600))));
            NotificationManager nm = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
            assertTrue("awake alert", await(10, () -> shadowOf(nm).getNotification(50) != null));
            // The recorder learns the station's name ("Nursery") from a station info update that may
            // come before or after the alert; until then it says "Baby".
            CharSequence title = shadowOf(nm).getNotification(50).extras.getCharSequence(Notification.EXTRA_TITLE);
            assertTrue(title.toString(), Arrays.asList(screen.getString(R.string.ps_baby_awake, "Baby"),
                    screen.getString(R.string.ps_baby_awake, "Nursery")).contains(title.toString()));

            baby.close();
            assertTrue("lost-connection alarm", waitFor(20, 200, () -> players.stream().anyMatch(p -> p.getSourceResId() == R.raw.lost_connection)));
            // Stop with the baby gone: its stop request gets no answer, and after 10 s the main screen comes back.
            screen.findViewById(R.id.buttonStop).performClick();
            assertTrue("home", waitFor(15, 1000, () -> {
                Intent next = shadowOf(screen).getNextStartedActivity();
                return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
            }));
        }
    }
}
