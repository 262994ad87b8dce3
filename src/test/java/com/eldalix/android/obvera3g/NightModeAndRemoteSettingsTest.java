/*
 * Robolectric tests of the baby station's night mode screen (D10) and of remote settings (D9).
 * Local tests start a session by feeding a startMonitoring reply into a freshly built
 * MonitorService through ParentStationTest.session. The two-device tests run against LocalServers,
 * with a PeerStation whose RPC handler plays the baby. pickMenu and nightMode drive the monitoring
 * screen's overflow popup. The @After step stops any active session and ends AppProcess, because
 * the controller and event bus are static and would otherwise carry over into the next test.
 */
package com.eldalix.android.obvera3g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.eldalix.android.obvera3g.TestKit.pcm;
import static com.eldalix.android.obvera3g.TestKit.waitFor;
import static com.eldalix.android.obvera3g.TestKit.idle;

import android.app.Application;
import app.callbacks.RpcRequest;
import app.connection.RemoteSettings;
import app.callbacks.AppPrefs;
import org.jxmpp.jid.Jid;
import app.ui.RemoteSettingsFragment;
import app.xmpp.rpc.RpcRequestIq;
import com.eldalix.android.obvera3g.activity.PSRemoteSettingsActivity;
import obvera.core.BabyProfile;
import org.jivesoftware.smack.iqrequest.AbstractIqRequestHandler;
import org.jivesoftware.smack.iqrequest.IQRequestHandler;
import org.jivesoftware.smack.packet.IQ;
import org.json.JSONArray;
import org.robolectric.android.controller.ActivityController;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.eldalix.android.obvera3g.activity.PSNightModeActivity;
import com.eldalix.android.obvera3g.activity.ParentStationActivity;
import com.eldalix.android.obvera3g.fragment.parentstation.ParentStationFragment;
import com.eldalix.android.obvera3g.view.ActivityLogAdapter;
import com.eldalix.android.obvera3g.view.PSNightModeActivityLogView;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;
import com.eldalix.android.obvera3g.view.PSNightModeDigitalClock;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Calendar;

import monitoring.MonitoringController;

/** D10 night mode and D9 remote settings of the baby station. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "monitoring") // awake timing follows the test clock
public class NightModeAndRemoteSettingsTest {
    /**
     * Used to resolve the file path of an event's recording, so the media shadow can be given data
     * for that path.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Session and service end with the test: their state is static and the bus app-wide. */
    @After
    public void stop() throws Exception {
        // stopMonitoring is called only when a controller exists and is still active; a test that
        // never started a session, or already stopped it, skips it.
        if (MonitorService.controller != null && MonitorService.controller.active) MonitorService.controller.stopMonitoring(10);
        AppProcess.end();
    }

    /** A session started by the baby's startMonitoring reply; the monitoring screen it opens. */
    private ParentStationActivity monitoringScreen() throws Exception {
        // The service must be created first because session() reads MonitorService.controller.
        AppProcess.service = Robolectric.buildService(MonitorService.class).create();
        // A reply with apiVersion 3 and no data, so the session starts without extra capabilities.
        return ParentStationTest.session(JidCreate.from("nursery01@infants.example/a"), new JSONObject("{\"apiVersion\":3}"));
    }

    /** Picks the row titled title in the monitoring screen's overflow menu; returns the screen it opens. */
    private Intent pickMenu(ParentStationActivity screen, int title) {
        // Clicking the overflow item opens the fragment's popup, whose rows are then searched in
        // its contentView.
        shadowOf(screen).clickMenuItem(R.id.action_overflow);
        ParentStationFragment fragment = (ParentStationFragment) screen.getSupportFragmentManager().findFragmentById(R.id.parentStationFragment);
        ArrayList<View> rows = new ArrayList<>();
        // Rows are matched by their visible text, so rows.get(0) throws if no row carries that
        // string.
        fragment.overflowMenu.contentView.findViewsWithText(rows, screen.getString(title), View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
        // This is the intent the row's click started, or null if it started no activity.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The night mode screen opened from the monitoring screen's menu. */
    private PSNightModeActivity nightMode(ParentStationActivity screen) {
        Intent intent = pickMenu(screen, R.string.action_nightmode);
        // setup() drives create, start and resume, so the screen is laid out before the test reads
        // its views.
        PSNightModeActivity night = Robolectric.buildActivity(PSNightModeActivity.class, intent).setup().get();
        idle(100);
        return night;
    }

    @Test
    public void nightModeShowsClockAndAwakeEventsAndMutes() throws Exception {
        ParentStationActivity screen = monitoringScreen();
        MonitoringController controller = MonitorService.controller;
        // Past the session's first 3 s the baby cries (one loud frame, RMS 2000) and sleeps again:
        // one awake event with its clip.
        idle(4000);
        controller.fileRecorder.sendAudio(pcm(2000, 1600), false, true);
        // Waits up to 2 s of real time (100 × 20 ms) for a non-zero level; the loop never fails by
        // itself, and the awake assertion below reports a miss.
        for (int i = 0; i < 100 && controller.soundLevel == 0; i++) {
            Thread.sleep(20);
        }
        idle(300);
        assertTrue(controller.awakeTracker.awake);
        Thread.sleep(5100); // events are dated by the real clock
        // The test clock then moves on, so the single awake event is finished before night mode
        // lists it.
        idle(8000);
        PSNightModeActivity night = nightMode(screen);
        PSNightModeDigitalClock clock = night.findViewById(R.id.textClock);
        // The hour is compared as String.valueOf, so at 9 o'clock the view must show "9" with no
        // leading zero.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)), clock.hoursView.getText().toString());
        RecyclerView log = night.findViewById(R.id.activitylogScrollView);
        // Exactly one row: the one awake event produced above.
        assertEquals(1, log.getAdapter().getItemCount());
        // A tap on the event plays its recording.
        ActivityLogAdapter.RowHolder row = (ActivityLogAdapter.RowHolder) log.findViewHolderForAdapterPosition(0);
        assertTrue("the event is laid out to be seen", row.itemView.isShown() && row.itemView.getWidth() > 0);
        // ShadowMediaPlayer only prepares sources it has media info for; MediaInfo(1000, 0) gives
        // the clip a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(row.event.getFilePath(app)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The row's icon, not the row itself, starts playback through the log view's touch
        // listener.
        row.iconView.performClick();
        assertTrue(((PSNightModeActivityLogView) night.findViewById(R.id.nighModeActivityLog)).touchListener.isPlaying());

        // Muting from night mode acts on the same controller as the monitoring screen, and the
        // mute cover becomes visible.
        night.findViewById(R.id.toggleMute).performClick();
        assertTrue(controller.muted);
        assertEquals(View.VISIBLE, night.findViewById(R.id.layoutMuteMode).getVisibility());
        night.findViewById(R.id.buttonExit).performClick();
        assertTrue(night.isFinishing());
    }

    /** The screen starts dimmed; a tap lights it for 15 s, then it dims again. */
    @Test
    public void nightModeDimsAfter15Seconds() throws Exception {
        PSNightModeActivity night = nightMode(monitoringScreen());
        View bar = night.findViewById(R.id.nighModeBottomBar);
        // 0.05 is the dimmed window brightness the screen starts with.
        assertEquals(0.05f, night.getWindow().getAttributes().screenBrightness, 0.001f);
        ((View) night.findViewById(R.id.mainContent).getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(0);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // -1 is WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE: while lit, the window uses
        // the system brightness.
        assertEquals(-1f, night.getWindow().getAttributes().screenBrightness, 0.001f);
        // 14 s after the tap the bar is still shown; at 16 s it is hidden and the window is dim
        // again, which brackets the 15 s timeout.
        idle(14000);
        assertEquals(View.VISIBLE, bar.getVisibility());
        idle(2000);
        assertEquals(View.INVISIBLE, bar.getVisibility());
        assertEquals(0.05f, night.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    /** The baby station as the peer device: it answers startMonitoring with its remote settings and applies remoteSettingsSet. */
    private static void answerAsBaby(PeerStation baby) {
        // Answers every jabber:iq:rpc "query" IQ of type set, asynchronously, so Smack runs the
        // handler off the connection's reader thread.
        baby.xmpp.registerIQRequestHandler(new AbstractIqRequestHandler("query", "jabber:iq:rpc", IQ.Type.set, IQRequestHandler.Mode.async) {
            @Override
            public IQ handleIQRequest(IQ iq) {
                RpcRequestIq request = (RpcRequestIq) iq;
                RpcRequest reply = new RpcRequest();
                try {
                    // Every request is recorded in baby.received with its command and params,
                    // which is what baby.await later searches.
                    baby.received.add(new JSONObject().put("command", request.methodName).put("params", request.params));
                    BabyProfile profile = new BabyProfile();
                    profile.babyName = "Nursery baby";
                    JSONObject data = new JSONObject().put("functions", new JSONArray().put("remoteSettings"))
                            .put("remoteSettings", RemoteSettings.build(profile, "2"));
                    // Only startMonitoring gets the command babyreplyconnected, with apiVersion 5
                    // and the data object sent as a JSON string that lists remoteSettings among
                    // its functions and carries the built settings.
                    boolean start = request.methodName.equals("startMonitoring");
                    reply.command = start ? "babyreplyconnected" : "";
                    // Any other method, such as remoteSettingsSet, gets an empty command and its
                    // own params echoed back; that echo is the baby's answer that updates the
                    // parent's station.
                    reply.params = start ? new JSONObject().put("apiVersion", 5).put("data", data.toString()) : request.params;
                } catch (Exception e) {
                    // handleIQRequest cannot throw checked exceptions, so a JSONException is
                    // wrapped.
                    throw new IllegalStateException(e);
                }
                // The result must have the request's stanza id and be addressed to its sender, or
                // the parent's Smack collector never matches it to the request.
                reply.setType(IQ.Type.result);
                reply.setTo(iq.getFrom());
                reply.setStanzaId(iq.getStanzaId());
                return reply;
            }
        });
    }

    /** Two devices: a new baby name set in the remote settings reaches the baby, and the baby's answer updates the parent. */
    @Test
    public void remoteSettingsNameReachesTheBabyAndComesBack() throws Exception {
        LocalServers.start();
        // A base-36 nanoTime suffix gives each run fresh accounts, so rosters left on the running
        // XMPP server from earlier runs do not interfere.
        String suffix = Long.toString(System.nanoTime(), 36);
        String parent = PeerStation.account("parent" + suffix);
        try (PeerStation baby = new PeerStation(PeerStation.account("baby" + suffix))) {
            answerAsBaby(baby);
            // monitor pairs the two accounts, logs the app in as parent and goes through the
            // station list, so the baby's startMonitoring reply above starts this session.
            ParentStationActivity screen = ParentStationTest.monitor(baby, parent);

            ActivityController<PSRemoteSettingsActivity> settings = Robolectric.buildActivity(PSRemoteSettingsActivity.class, pickMenu(screen, R.string.title_settings)).setup();
            idle(200);
            RemoteSettingsFragment fragment = (RemoteSettingsFragment) settings.get().getFragmentManager().findFragmentById(R.id.content_frame);
            // The fragment shows the name taken from the baby's remoteSettings in the
            // startMonitoring reply.
            assertEquals("Nursery baby", fragment.babyNamePref.getText());
            fragment.babyNamePref.setText("Mia");
            // Pausing the settings screen is what sends the changed values; setText alone does not
            // reach the baby within this test.
            settings.pause();
            JSONObject set = baby.await("remoteSettingsSet", 10);
            assertEquals("Mia", set.getJSONObject("params").getString("babyName"));
            // Polls for up to 10 s until the echoed remoteSettingsSet reply has reached the
            // current station's profile.
            assertTrue("the answer updates the station", waitFor(10, () ->
                    "Mia".equals(((BabyProfile) MonitoringController.currentStation.remoteSettingsState.stationInfo.profile).babyName)));
        }
    }

    /** The app as the baby station: a parent's remoteSettingsSet is applied and answered with the new values. */
    @Test
    public void babyStationAppliesRemoteSettings() throws Exception {
        LocalServers.start();
        String suffix = Long.toString(System.nanoTime(), 36);
        String baby = PeerStation.account("baby" + suffix);
        try (PeerStation parent = new PeerStation(PeerStation.account("parent" + suffix))) {
            // The app runs as the baby station here, and the PeerStation plays the parent that
            // monitors it.
            BabyStationTest.startStation(parent, baby);
            Jid babyJid = parent.fullJidOf(baby);
            BabyStationTest.monitor(parent, babyJid);
            // The params are written with unquoted keys and single quotes, which org.json parses
            // leniently.
            JSONObject reply = parent.rpc(babyJid, "remoteSettingsSet", new JSONObject("{babyName:Mia,babySex:girl,MicSensitivity:'3'}"));
            assertEquals("Mia", reply.getJSONObject("params").getString("babyName"));
            assertEquals("3", reply.getJSONObject("params").getString("MicSensitivity"));
            assertEquals("Mia", MonitorService.babyStation.babyProfile.babyName);
            assertEquals("Mia", AppPrefs.getInstance(app).getString("baby_name"));
            // MicSensitivity "3" in the request must appear as sensitivity 4 on the running audio
            // stream, so the value is mapped rather than copied.
            assertEquals(4, MonitorService.babyStation.audioStream.sensitivity);
        }
    }
}
