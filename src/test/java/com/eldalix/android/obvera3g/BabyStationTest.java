package com.eldalix.android.obvera3g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.eldalix.android.obvera3g.TestKit.microphone;
import static com.eldalix.android.obvera3g.TestKit.waitFor;

import android.Manifest;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.media.AudioManager;
import org.robolectric.android.controller.ActivityController;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.preference.PreferenceManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.callbacks.AppPrefs;
import app.monitor2.SettingsManager;
import session.ActionHolder;
import app.dialog.TrialExpiredDialogFragment;
import app.ui.BrightnessDialogFragment;

import com.eldalix.android.obvera3g.activity.BSSettingsActivity;
import com.eldalix.android.obvera3g.activity.BabyStationActivity;
import com.eldalix.android.obvera3g.fragment.babystation.BabyStationFragment;
import com.eldalix.android.obvera3g.activity.MainActivity;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jxmpp.jid.Jid;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;
import org.webrtc.PeerConnection;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** C1: the Baby Station goes online as sender, streams microphone audio to a parent, and stops. */
@RunWith(RobolectricTestRunner.class)
public class BabyStationTest {
    /** Each test is a new process: the service ends and the prefs singleton goes. */
    @After
    public void endProcess() throws Exception {
        AppProcess.end();
    }

    /** A paired baby account logged in by the app, up to the Baby Station screen; returns it. */
    static BabyStationActivity openBabyStation(PeerStation parent, String baby) throws Exception {
        parent.pairWith(baby, "Nursery");
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("login", baby).putString("password", baby).commit();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        // A fresh install: the rate prompt (for installs older than 2 days) stays away.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = System.currentTimeMillis();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("MainActivity starts MonitorService", started);
        AppProcess.service = Robolectric.buildService(MonitorService.class, started).create().startCommand(0, 1);
        assertTrue("online: the main buttons show", waitFor(15, () -> main.findViewById(R.id.buttonBabyStation).isShown()));
        main.findViewById(R.id.buttonBabyStation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("no screen opened: " + main.getSupportFragmentManager().getFragments(), next);
        assertEquals(BabyStationActivity.class.getName(), next.getComponent().getClassName());
        return AppProcess.open(Robolectric.buildActivity(BabyStationActivity.class, next));
    }

    /** Logs in a paired baby and a parent, opens the Baby Station and presses the trial dialog's OK. */
    static BabyStationActivity startStation(PeerStation parent, String baby) throws Exception {
        BabyStationActivity station = openBabyStation(parent, baby);
        DialogFragment trial = (DialogFragment) station.getSupportFragmentManager().findFragmentByTag("trialDialog");
        assertNotNull("the trial dialog comes first", trial);
        assertTrue(waitFor(10, () -> parent.statusOf(baby) != null));
        assertEquals("notchosenyet", parent.statusOf(baby));
        ((androidx.appcompat.app.AlertDialog) trial.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("announced as sender", waitFor(10, () -> "sender".equals(parent.statusOf(baby))));
        return station;
    }

    /** The parent's startMonitoring and WebRTC offer; returns the first frame that arrives. */
    static byte[] monitor(PeerStation parent, Jid baby) throws Exception {
        parent.setStatus("recieverconnected");
        JSONObject reply = parent.rpc(baby, "startMonitoring", new JSONObject("{apiVersion:4}"));
        assertEquals("babyreplyconnected", reply.getString("command"));
        parent.offerSession(baby);
        byte[][] frame = new byte[1][];
        assertTrue("frames over the data channel", waitFor(10, () -> (frame[0] = parent.frames.poll()) != null));
        return frame[0];
    }

    @Test
    public void parentMonitorsMicrophoneAudioBatteryAndStops() throws Exception {
        // The microphone hears a 440 Hz tone, 20 ms per read as a real one.
        microphone(TestKit.TONE);
        LocalServers.start();
        String suffix = Long.toString(System.nanoTime(), 36);
        String baby = PeerStation.account("baby" + suffix);
        try (PeerStation parent = new PeerStation(PeerStation.account("parent" + suffix))) {
            startStation(parent, baby);
            Jid babyJid = parent.fullJidOf(baby);
            ByteBuffer frame = ByteBuffer.wrap(monitor(parent, babyJid)).order(ByteOrder.LITTLE_ENDIAN);
            assertTrue(waitFor(10, () -> "senderconnected".equals(parent.statusOf(baby))));
            // Audio frame: type, sequence, then 20 ms of 16 kHz 16-bit PCM that still carries the tone.
            assertEquals(1635151979, frame.getInt());
            frame.getInt();
            assertEquals(640, frame.remaining());
            double sum = 0;
            while (frame.hasRemaining()) sum += Math.pow(frame.getShort(), 2);
            assertTrue("the tone comes through the processors", Math.sqrt(sum / 320) > 1000);

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_LEVEL, 37).putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, 2));
            shadowOf(Looper.getMainLooper()).idle();
            JSONObject battery = parent.await("batteryState", 10);
            assertEquals(37, battery.getJSONObject("params").getInt("level"));

            parent.rpc(babyJid, "stopMonitoring", new JSONObject());
            assertTrue("stopped", waitFor(10, () -> !MonitorService.station.active && parent.peer.iceConnectionState() != PeerConnection.IceConnectionState.CONNECTED));
            assertTrue(waitFor(10, () -> "sender".equals(parent.statusOf(baby))));
        }
    }

    @Test
    public void babyStopButtonAndTrialAutoStopEndTheSession() throws Exception {
        LocalServers.start();
        String suffix = Long.toString(System.nanoTime(), 36);
        String baby = PeerStation.account("baby" + suffix);
        try (PeerStation parent = new PeerStation(PeerStation.account("parent" + suffix))) {
            BabyStationActivity station = startStation(parent, baby);
            Jid babyJid = parent.fullJidOf(baby);
            monitor(parent, babyJid);
            shadowOf(Looper.getMainLooper()).idle();
            station.findViewById(R.id.buttonStop).performClick();
            assertTrue(waitFor(10, () -> !MonitorService.station.active && "sender".equals(parent.statusOf(baby))
                    && parent.peer.iceConnectionState() != PeerConnection.IceConnectionState.CONNECTED));

            // The trial build stops a session after 30 minutes and says so.
            monitor(parent, babyJid);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
            assertTrue(MonitorService.station.active);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            assertTrue(waitFor(10, () -> !MonitorService.station.active && "sender".equals(parent.statusOf(baby))
                    && station.getSupportFragmentManager().findFragmentByTag("trialDialog") instanceof TrialExpiredDialogFragment));
        }
    }

    /**
     * C2: a parent's live video request starts the camera and its H.264 encoder; frames go to the parent, its light
     * switch and level reach the camera, until it stops.
     */
    @Test
    @Config(shadows = VideoAndPhotoTest.ShownSurface.class)
    public void liveVideoSendsEncodedFramesLightSwitchAndStop() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, front);
        microphone(i -> 0); // reads in real time: audio frames do not hold up the video frames
        // The H.264 encoder (jcodec's): each frame becomes a key frame of 320x240 in the colour of its first byte.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(200_000, 100_000,
                (in, out) -> out.put(TestKit.h264(320, 240, in.get(0) & 255, in.get(0) & 255, in.get(0) & 255))));
        LocalServers.start();
        String suffix = Long.toString(System.nanoTime(), 36);
        String baby = PeerStation.account("baby" + suffix);
        try (PeerStation parent = new PeerStation(PeerStation.account("parent" + suffix))) {
            BabyStationActivity station = startStation(parent, baby);
            Jid babyJid = parent.fullJidOf(baby);
            monitor(parent, babyJid);
            JSONObject reply = VideoAndPhotoTest.rpc(parent, babyJid, "eventStartLiveVideo",
                    new JSONObject("{videoSettings:{wifiq:40,'3gq':20,onWifi:1,videoCodec:H264OLD}}"));
            assertEquals("babyreplyvideostart", reply.getString("command"));
            ByteBuffer[] frame = new ByteBuffer[1];
            assertTrue("video frames", waitFor(10, () -> (frame[0] = videoFrame(parent, (byte) 42)) != null));
            Picture picture = new H264Decoder().decodeFrame(frame[0], Picture.create(320, 240, ColorSpace.YUV420J).getData());
            assertEquals("the camera's picture (H.264 is lossy)", 42, picture.getPlaneData(0)[0] + 128, 3);
            // The camera has a flash: the parent is told so, and its light request turns the torch on.
            assertEquals(3, parent.await("#1818847080", 5).getJSONObject("params").getInt("p"));
            Camera camera = SettingsManager.getInstance().settings.session.getCamera();
            parent.control(new JSONObject("{'#':1818847080,p:1}"));
            assertTrue("torch", waitFor(5, () -> "torch".equals(camera.getParameters().getFlashMode())));
            // The switch button moves the stream to the front camera, which is kept for next time.
            station.findViewById(R.id.button_camera_switch).performClick();
            assertTrue("front camera", waitFor(5, () -> shadowOf(camera).isReleased() && videoFrame(parent, (byte) 1) != null));
            assertEquals(1, ShadowCamera.getLastOpenedCameraId());
            // Its light is the screen: a level from the parent (once the switch is known) lights it at that brightness.
            assertTrue("screen light", waitFor(5, 100, () -> {
                parent.control(new JSONObject("{'#':999,p:7}"));
                Fragment light = station.getSupportFragmentManager().findFragmentByTag("fullscreen_video_fake_flash");
                return light instanceof BrightnessDialogFragment && ((BrightnessDialogFragment) light).brightness == 7;
            }));
            assertTrue(AppPrefs.getInstance(station).preferences.getBoolean("bs_is_last_camera_ffc", false));
            // The parent asks for 40 fps: the stream restarts with the 720x480 profile (nearest preview 640x480).
            Camera frontCamera = SettingsManager.getInstance().settings.session.getCamera();
            JSONObject change = VideoAndPhotoTest.rpc(parent, babyJid, "eventChangeLiveVideo",
                    new JSONObject("{videoSettings:{wifiq:40,'3gq':40,onWifi:0,videoCodec:H264OLD}}"));
            assertEquals(40, change.getJSONObject("params").getInt("quality"));
            assertTrue("restarted", waitFor(5, () -> shadowOf(frontCamera).isReleased() && videoFrame(parent, (byte) 2) != null));
            Camera sdCamera = SettingsManager.getInstance().settings.session.getCamera();
            assertEquals(640, sdCamera.getParameters().getPreviewSize().width);

            VideoAndPhotoTest.rpc(parent, babyJid, "eventStopLiveVideo", new JSONObject());
            assertTrue("the camera is freed", waitFor(10, () -> shadowOf(sdCamera).isReleased()));
            Thread.sleep(500); // frames already on their way
            parent.frames.clear();
            shadowOf(sdCamera).invokePreviewCallback(new byte[320 * 240 * 3 / 2]);
            assertNull("no video after stop", videoFrame(parent, (byte) 0));
        }
    }

    /** C3: the overflow menu opens the baby's settings; the sensitivity dialog shows the live microphone level and saves the choice. */
    @Test
    public void settingsShowLiveMicrophoneLevelAndSaveSensitivity() throws Exception {
        microphone(i -> i % 2 == 0 ? 6000 : -6000);
        LocalServers.start();
        String suffix = Long.toString(System.nanoTime(), 36);
        String baby = PeerStation.account("baby" + suffix);
        try (PeerStation parent = new PeerStation(PeerStation.account("parent" + suffix))) {
            BabyStationActivity station = startStation(parent, baby);
            shadowOf(station).clickMenuItem(R.id.action_main_menu);
            BabyStationFragment menu = (BabyStationFragment) station.getSupportFragmentManager().findFragmentById(R.id.babyStationFragment);
            ViewGroup items = (ViewGroup) menu.overflowMenu.contentView;
            items.getChildAt(items.getChildCount() - 1).performClick();
            Intent next = shadowOf(station).getNextStartedActivity();
            assertEquals(BSSettingsActivity.class.getName(), next.getComponent().getClassName());
            BSSettingsActivity settings = Robolectric.buildActivity(BSSettingsActivity.class, next).setup().get();
            ListView list = settings.findViewById(android.R.id.list);
            for (String title : new String[] {"Baby's name", "Microphone sensitivity", "Dim the screen", "Camera auto-off"}) {
                assertTrue(title, shadowOf(list).findIndexOfItemContainingText(title) >= 0);
            }
            shadowOf(list).clickFirstItemContainingText("Microphone sensitivity");
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertTrue("live level", settings.microphoneSensitivityPreference.noiseMeter.level > 0);
            shadowOf(dialog.getListView()).performItemClick(2);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("3", PreferenceManager.getDefaultSharedPreferences(settings).getString("microphone_sensitivity_new", null));
        }
    }

    /** The overflow menu opens under the toolbar however often the screen rebuilds its menu (each resume, start and stop). */
    @Test
    public void overflowMenuStaysUnderTheToolbar() throws Exception {
        LocalServers.start();
        String suffix = Long.toString(System.nanoTime(), 36);
        String baby = PeerStation.account("baby" + suffix);
        try (PeerStation parent = new PeerStation(PeerStation.account("parent" + suffix))) {
            BabyStationActivity station = startStation(parent, baby);
            BabyStationFragment fragment = (BabyStationFragment) station.getSupportFragmentManager().findFragmentById(R.id.babyStationFragment);
            float anchorY = fragment.fakeMenuButton.getY();
            station.invalidateOptionsMenu();
            shadowOf(Looper.getMainLooper()).idle();
            station.invalidateOptionsMenu();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(anchorY, fragment.fakeMenuButton.getY(), 0.5f);
        }
    }

    /** The user turns the ringer back on while the Baby Station has it silenced: each time the screen shows again, it is silenced again. */
    @Test
    public void ringerIsSilencedAgainAfterTheUserTurnedItOn() throws Exception {
        LocalServers.start();
        String suffix = Long.toString(System.nanoTime(), 36);
        String baby = PeerStation.account("baby" + suffix);
        try (PeerStation parent = new PeerStation(PeerStation.account("parent" + suffix))) {
            AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
            openBabyStation(parent, baby);
            assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
            audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            ActivityController<?> station = AppProcess.screens.get(AppProcess.screens.size() - 1);
            station.pause();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the ringer's restore, 500 ms after the pause
            station.resume();
            assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        }
    }

    /** Feeds the live camera one preview frame of luma value luma; returns the payload of the next video frame the parent gets, or null. */
    static ByteBuffer videoFrame(PeerStation parent, byte luma) throws Exception {
        ActionHolder session = SettingsManager.getInstance().settings.session;
        if (session != null && session.getCamera() != null) {
            byte[] nv21 = new byte[320 * 240 * 3 / 2];
            Arrays.fill(nv21, luma);
            shadowOf(session.getCamera()).invokePreviewCallback(nv21);
        }
        // Audio frames may come without a pause (a silent microphone reads at once): look 5 s at most.
        long end = System.nanoTime() + 5_000_000_000L;
        for (byte[] bytes; System.nanoTime() < end && (bytes = parent.frames.poll(100, TimeUnit.MILLISECONDS)) != null; ) {
            ByteBuffer frame = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
            if (frame.getInt() == 998) return frame.position(9);
        }
        return null;
    }
}
