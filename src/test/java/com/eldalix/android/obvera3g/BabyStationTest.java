package com.eldalix.android.obvera3g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.app.Application;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.eldalix.android.obvera3g.activity.BabyStationActivity;
import com.eldalix.android.obvera3g.activity.MainActivity;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.Jid;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.webrtc.PeerConnection;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.concurrent.Callable;

/** C1: the Baby Station goes online as sender, streams microphone audio to a parent, and stops. */
@RunWith(RobolectricTestRunner.class)
public class BabyStationTest {

    /** Polls cond, idling the main looper, for up to seconds. */
    static boolean waitFor(int seconds, Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < seconds * 20; i++, Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(cond.call())) return true;
        }
        return false;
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
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull("MainActivity starts MonitorService", service);
        Robolectric.buildService(MonitorService.class, service).create().startCommand(0, 1);
        assertTrue("online", waitFor(15, () -> MonitorService.xmppManager.state == 3));
        main.findViewById(R.id.buttonBabyStation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BabyStationActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(BabyStationActivity.class, next).setup().get();
    }

    /** Logs in a paired baby and a parent, opens the Baby Station and presses the trial dialog's OK. */
    static BabyStationActivity startStation(PeerStation parent, String baby) throws Exception {
        BabyStationActivity station = openBabyStation(parent, baby);
        DialogFragment trial = (DialogFragment) station.getSupportFragmentManager().findFragmentByTag("trialDialog");
        assertNotNull("the trial dialog comes first", trial);
        assertEquals("notchosenyet", parent.statusOf(baby));
        ((AlertDialog) trial.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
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
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) data[offset + i] = (short) (8000 * Math.sin(i * 2 * Math.PI * 440 / 16000));
                SystemClock.sleep(20);
                return size;
            }
        });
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
}
