package com.eldalix.android.obvera3g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.eldalix.android.obvera3g.TestKit.idle;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldalix.android.obvera3g.activity.ActivityLogDetailActivity;
import com.eldalix.android.obvera3g.activity.ActivityLogListActivity;
import androidx.fragment.app.Fragment;
import com.eldalix.android.obvera3g.fragment.ActivityLogListFragment;
import com.eldalix.android.obvera3g.activity.MainActivity;
import com.eldalix.android.obvera3g.otto.busevent.BusEvents.BabyAwakeState;
import com.eldalix.android.obvera3g.trial.R;

import de.sciss.jump3r.lowlevel.LameDecoder;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.callbacks.AppPrefs;
import app.database.Event;
import app.database.Monitoring;
import app.database.MonitoringRecorder;
import app.media.AudioSink;
import app.ui.ActivityLogDetailFragment;
import app.ui.ActivityLogLiveDialog;
import com.eldalix.android.obvera3g.service.MonitorService;
import app.ui.LogDetailHolder;
import app.util.TimeFormatter;
import monitoring.AwakeSession;
import monitoring.MonitoringController;

/** Job E1: the activity log records monitoring sessions, lists, plays, shares and deletes them. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "monitoring") // its awake timing follows the test clock
public class ActivityLogTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void endProcess() throws Exception {
        AppProcess.end();
    }

    /** A parent's session opened as ControlHolder opens it; the sink records MP3 of the frames. */
    private MonitoringController startSession() {
        MonitoringController controller = new MonitoringController(app, AppPrefs.getInstance(app));
        controller.fileRecorder = new AudioSink(app, true);
        assertTrue(controller.fileRecorder.start());
        MonitoringRecorder recorder = new MonitoringRecorder(null, "Nursery", "baby@infants.example");
        controller.eventRecorder = recorder;
        recorder.createEvent(2, new Date(), null, null, 0);
        recorder.lastDate = new Date();
        controller.awakeTracker = new AwakeSession(controller);
        return controller;
    }

    /** The baby wakes, cries for a second (a 440 Hz tone) and sleeps again (MonitoringController.onEvent). */
    private static void wake(MonitoringController controller, Runnable whileAwake) throws Exception {
        Thread.sleep(1000); // clips are named by the second they start
        idle(4000);
        controller.onEvent(new BabyAwakeState(true, 60));
        ByteBuffer cry = ByteBuffer.allocate(16000 * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 16000; i++) cry.putShort((short) TestKit.TONE.applyAsInt(i));
        controller.fileRecorder.play(cry.array(), true);
        whileAwake.run();
        idle(6000);
        controller.onEvent(new BabyAwakeState(false, 0));
    }

    private Monitoring recordSession() throws Exception {
        MonitoringController controller = startSession();
        wake(controller, () -> { });
        wake(controller, () -> { });
        controller.fileRecorder.release();
        return controller.eventRecorder.monitoring;
    }

    /** The loudest sample of an MP3 clip (decoded by jump3r, 576 samples a frame). */
    private static int peak(File mp3) {
        LameDecoder decoder = new LameDecoder(mp3.getPath());
        ByteBuffer pcm = ByteBuffer.allocate(1152).order(ByteOrder.LITTLE_ENDIAN);
        int peak = 0;
        for (int frame = 0; frame < 60; frame++) {
            decoder.decode(pcm, true);
            for (int i = 0; i < 576; i++) peak = Math.max(peak, Math.abs(pcm.getShort(2 * i)));
        }
        return peak;
    }

    /** The fragment of the given class among the screen's: on a phone, the "latest" tab shows the detail and "all" the list. */
    private static <T> T tab(ActivityLogListActivity list, Class<T> kind) {
        for (Fragment fragment : list.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(fragment)) return kind.cast(fragment);
        }
        return null;
    }

    private ActivityLogDetailFragment openDetailOfFirstRow(ActivityLogListActivity list) {
        RecyclerView rows = tab(list, ActivityLogListFragment.class).recyclerView;
        rows.findViewHolderForAdapterPosition(1).itemView.performClick(); // 0 is the day header
        Intent detailIntent = shadowOf(app).getNextStartedActivity();
        ActivityLogDetailActivity detail = Robolectric.buildActivity(ActivityLogDetailActivity.class, detailIntent).setup().get();
        idle(100);
        return (ActivityLogDetailFragment) detail.getSupportFragmentManager().findFragmentById(R.id.activitylog_detail_container);
    }

    private static List<LogDetailHolder> awakeRows(ActivityLogDetailFragment fragment) {
        List<LogDetailHolder> awake = new ArrayList<>();
        for (int i = 1; i < fragment.adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = fragment.recyclerView.findViewHolderForAdapterPosition(i);
            if (holder instanceof LogDetailHolder && ((Event) fragment.adapter.events.get(i - 1)).type == 1) {
                awake.add((LogDetailHolder) holder);
            }
        }
        return awake;
    }

    @Test
    public void sessionWithTwoAwakeEventsIsListedWithItsEvents() throws Exception {
        Monitoring monitoring = recordSession();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_activity_log);
        Intent opened = shadowOf(app).getNextStartedActivity();
        ActivityLogListActivity list = Robolectric.buildActivity(ActivityLogListActivity.class, opened).setup().get();
        idle(100);
        assertEquals(monitoring.id, tab(list, ActivityLogDetailFragment.class).monitoring.id);
        ActivityLogDetailFragment fragment = openDetailOfFirstRow(list);
        assertEquals(monitoring.id, fragment.monitoring.id);
        assertEquals(2, fragment.awakesCount);
        List<LogDetailHolder> awake = awakeRows(fragment);
        assertEquals(2, awake.size());
        // Each awakening has its own MP3 clip, and a tap on its icon plays that clip.
        File first = new File(((Event) fragment.adapter.events.get(awake.get(0).getAdapterPosition() - 1)).getFilePath(app));
        File second = new File(((Event) fragment.adapter.events.get(awake.get(1).getAdapterPosition() - 1)).getFilePath(app));
        assertNotEquals(first, second);
        assertTrue("the clips hold the cry", peak(first) > 4000 && peak(second) > 4000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        awake.get(1).iconView.performClick();
        assertTrue(fragment.player.isPlaying());
        assertEquals(DataSource.toDataSource(second.getPath()), shadowOf(fragment.player).getDataSource());
    }

    @Test
    public void shareSendsTheClipThroughTheFileProvider() throws Exception {
        recordSession();
        ActivityLogListActivity list = Robolectric.buildActivity(ActivityLogListActivity.class).setup().get();
        idle(100);
        ActivityLogDetailFragment fragment = openDetailOfFirstRow(list);
        LogDetailHolder row = awakeRows(fragment).get(0);
        Event event = (Event) fragment.adapter.events.get(row.getAdapterPosition() - 1);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(event.getFilePath(app)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        row.iconView.performClick(); // play
        row.iconView.performClick(); // stop: the share button shows
        assertEquals(View.VISIBLE, row.shareButton.getVisibility());
        row.shareButton.performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/mp3", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.eldalix.android.obvera3g.trial.photoprovider", uri.getAuthority());
        assertEquals(new File(event.getFilePath(app)).getName(), uri.getLastPathSegment());
    }

    @Test
    public void deleteOlderThan7DaysRemovesOnlyOldSessionsAndTheirClips() throws Exception {
        Monitoring old = recordSession();
        old.startDate = new Date(System.currentTimeMillis() - 9 * 86400000L);
        old.date = new Date(System.currentTimeMillis() - 8 * 86400000L);
        old.save();
        List<File> oldClips = new ArrayList<>();
        for (File f : new File(Event.getRecordingsDirectory(app)).listFiles()) {
            oldClips.add(f);
        }
        Monitoring recent = recordSession();
        ActivityLogListActivity list = Robolectric.buildActivity(ActivityLogListActivity.class).setup().get();
        idle(100);
        shadowOf(list).clickMenuItem(R.id.action_activity_log_remove_last_7_days);
        idle(100);
        List entries = TimeFormatter.loadActivityLog();
        assertEquals(1, entries.size());
        assertEquals(recent.id, ((Monitoring) entries.get(0)).id);
        for (File clip : oldClips) {
            assertFalse(clip.exists());
        }
        assertEquals(2, new File(Event.getRecordingsDirectory(app)).listFiles().length);
    }

    @Test
    public void deletingAllShowsTheEmptyLog() throws Exception {
        recordSession();
        ActivityController<ActivityLogListActivity> controller = Robolectric.buildActivity(ActivityLogListActivity.class).setup();
        shadowOf(controller.get()).clickMenuItem(R.id.action_activity_log_remove_all);
        idle(100);
        ActivityLogListActivity list = controller.get();
        assertTrue(list.noLog);
        ViewGroup screen = (ViewGroup) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(list.getString(R.string.activity_log_empty), ((TextView) screen.getChildAt(1)).getText().toString());
        assertEquals(0, new File(Event.getRecordingsDirectory(app)).listFiles().length);
    }

    @Test
    public void liveDialogFollowsTheRunningSession() throws Exception {
        MonitoringController controller = startSession();
        MonitorService.monitoringController = controller;
        ActivityLogListActivity host = Robolectric.buildActivity(ActivityLogListActivity.class).setup().get();
        ActivityLogLiveDialog dialog = new ActivityLogLiveDialog();
        dialog.show(host.getSupportFragmentManager(), "activityLog");
        idle(100);
        wake(controller, () -> assertEquals(host.getString(R.string.ps_baby_awake, "Nursery"), dialog.titleText.getText().toString()));
        assertEquals(host.getString(R.string.ps_baby_sleeping, "Nursery"), dialog.titleText.getText().toString());
        Event last = (Event) dialog.adapter.events.get(dialog.adapter.events.size() - 1);
        assertEquals(1, last.type);
        assertTrue(new File(last.getFilePath(app)).length() > 0);
        MonitorService.monitoringController = null;
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp")
    public void tabletShowsListAndDetailSideBySide() throws Exception {
        Monitoring older = recordSession();
        Monitoring newer = recordSession();
        ActivityLogListActivity list = Robolectric.buildActivity(ActivityLogListActivity.class).setup().get();
        idle(100);
        assertTrue(list.splitView);
        ActivityLogDetailFragment shown = (ActivityLogDetailFragment) list.getSupportFragmentManager().findFragmentById(R.id.activitylog_detail_container);
        assertEquals(newer.id, shown.monitoring.id);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle(100);
        shown = (ActivityLogDetailFragment) list.getSupportFragmentManager().findFragmentById(R.id.activitylog_detail_container);
        assertEquals(older.id, shown.monitoring.id);
    }
}
