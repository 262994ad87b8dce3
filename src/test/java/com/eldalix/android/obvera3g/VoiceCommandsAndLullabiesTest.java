/*
 * Robolectric tests of recording, listing, reordering and deleting voice commands on the Baby
 * Station, of playing one from a parent session, and of starting a lullaby from the parent side.
 * Each test starts the local servers and uses a PeerStation harness account as the other station.
 * The tests drive screens, fragments and the service through clicks and RPCs, then check both the
 * views and what is saved or sent. recordCommand and clickText are shared click helpers. Before
 * each test every media source gets a 3 s length; after each test, endProcess clears the static
 * monitoring state, so no test sees another's session.
 */
package com.eldalix.android.obvera3g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.eldalix.android.obvera3g.TestKit.microphone;
import static com.eldalix.android.obvera3g.TestKit.waitFor;
import static com.eldalix.android.obvera3g.TestKit.idle;

import android.content.Intent;
import android.media.MediaRecorder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.eldalix.android.obvera3g.activity.BSVoiceCommandsActivity;
import com.eldalix.android.obvera3g.activity.BabyStationActivity;
import com.eldalix.android.obvera3g.fragment.babystation.BabyStationFragment;
import com.eldalix.android.obvera3g.trial.R;


import app.monitor.commands.AudioAlertCommand;
import app.monitor.commands.SettingsCommand;
import app.webrtc.CommandDispatcher;
import com.eldalix.android.obvera3g.service.MonitorService;
import org.json.JSONObject;
import org.jxmpp.jid.Jid;
import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import android.preference.PreferenceManager;
import androidx.fragment.app.Fragment;
import com.eldalix.android.obvera3g.activity.ParentStationActivity;
import lullabies.LullabiesFragment;
import monitoring.MonitoringController;
import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.runners.MethodSorters;
import org.robolectric.shadows.util.DataSource;
import android.net.Uri;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import app.database.VoiceCommand;
import app.voicecommands.VoiceCommandAddFragment;
import app.voicecommands.VoiceCommandPlayer;
import app.voicecommands.VoiceCommandsFragment;

/** C4 recording dog voice commands, D7 lullabies and D8 voice commands played from the parent. */
@RunWith(RobolectricTestRunner.class)
// A fixed order; endProcess leaves no session or service behind, so any order passes.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VoiceCommandsAndLullabiesTest {

    @Before
    public void sounds() {
        // Every recording or sound file "plays" for 3 s in the MediaPlayer shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /** Each test is a new app process: its session, its service and its prefs end. */
    @After
    public void endProcess() throws Exception {
        // The controller is a static field, so a session still active at the end of a test would
        // otherwise carry into the next one; it is stopped only when one is running.
        if (MonitorService.controller != null && MonitorService.controller.active) MonitorService.controller.stopMonitoring(10);
        // currentStation is static as well, and the lullaby test waits on its commandHandler, so a
        // value left from an earlier test could end that wait too early.
        MonitoringController.currentStation = null;
        AppProcess.end();
    }

    /** Records a take of 1.1 s in the editor, picks the icon at iconIndex and saves it. */
    private static void recordCommand(BSVoiceCommandsActivity screen, int iconIndex) throws Exception {
        // Opens the editor; the 100 ms idle lets the fragment transaction run before the editor is
        // looked up by its tag.
        screen.findViewById(R.id.addVoiceCommand).performClick();
        idle(100);
        VoiceCommandAddFragment editor = (VoiceCommandAddFragment) screen.getSupportFragmentManager().findFragmentByTag("voice_command_add_new_fragment");
        assertNotNull(editor);
        // The first click starts a take in the static recorder, whose shadow shows MPEG_4 output
        // written to the editor's recordedFileName.
        editor.binding.recordVoiceCommand.performClick();
        MediaRecorder recorder = VoiceCommandAddFragment.recorder;
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, shadowOf(recorder).getOutputFormat());
        assertEquals(editor.recordedFileName, shadowOf(recorder).getOutputPath());
        idle(2500);
        // A stop within the first second is ignored (the recorder's clock is the wall clock).
        editor.binding.recordVoiceCommand.performClick();
        // A recorder still in place shows that the early stop was ignored.
        assertEquals(MediaRecorder.class, VoiceCommandAddFragment.recorder.getClass());
        // A real sleep moves the wall clock past the one-second minimum, so this click stops the
        // take, clears the static recorder and enables Save; the saved duration is then at least
        // 1.1 s.
        Thread.sleep(1100);
        editor.binding.recordVoiceCommand.performClick();
        assertEquals(null, VoiceCommandAddFragment.recorder);
        assertTrue(editor.binding.btnSaveCommand.isEnabled());
        // The take plays back before it is kept.
        editor.binding.playVoiceCommand.performClick();
        assertTrue(VoiceCommandAddFragment.sharedPlayer.isPlaying());
        editor.binding.playVoiceCommand.performClick();
        // Icons are picked by adapter position; the first test shows position 0 saves icon "sit"
        // and position 3 saves "stay".
        editor.binding.iconRecyclerView.findViewHolderForAdapterPosition(iconIndex).itemView.findViewById(R.id.fab_command_color_icon).performClick();
        editor.binding.btnSaveCommand.performClick();
        idle(100);
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so this throws
     * unless the row is on screen.
     */
    private static String rowName(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.commandName)).getText().toString();
    }

    /**
     * C4: the Baby Station's overflow opens the voice commands screen; two recorded takes are saved
     * to BSVoiceCommandItem and listed with their icon names, in order; dragging swaps their order,
     * swiping deletes one with its file.
     */
    @Test
    public void commandsRecordedAreSavedListedReorderedAndDeleted() throws Exception {
        LocalServers.start();
        // A base-36 suffix from nanoTime gives each run fresh account names, so accounts left on
        // the local servers by earlier runs do not interfere.
        String suffix = Long.toString(System.nanoTime(), 36);
        String baby = PeerStation.account("baby" + suffix);
        // try-with-resources closes the parent harness at the end, even when an assertion fails.
        try (PeerStation parent = new PeerStation(PeerStation.account("parent" + suffix))) {
            BabyStationActivity station = BabyStationTest.openBabyStation(parent, baby);
            // The menu item shows the fragment's overflow popup; clickText then taps the entry
            // whose text is the voice commands title.
            shadowOf(station).clickMenuItem(R.id.action_main_menu);
            BabyStationFragment babyFragment = (BabyStationFragment) station.getSupportFragmentManager().findFragmentById(R.id.babyStationFragment);
            clickText((ViewGroup) babyFragment.overflowMenu.contentView, station.getString(R.string.action_title_voice_commands));
            // Robolectric records the started intent without launching it, so the screen is built
            // from that intent by hand.
            Intent next = shadowOf(station).getNextStartedActivity();
            assertEquals(BSVoiceCommandsActivity.class.getName(), next.getComponent().getClassName());
            BSVoiceCommandsActivity screen = Robolectric.buildActivity(BSVoiceCommandsActivity.class, next).setup().get();
            assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_empty).getVisibility());

            recordCommand(screen, 0);
            recordCommand(screen, 3);
            // Commands load in the order they were saved: first the take with icon 0, then the one
            // with icon 3.
            List<VoiceCommand> saved = (List<VoiceCommand>) VoiceCommandPlayer.loadCommands();
            assertEquals(2, saved.size());
            assertEquals("sit", saved.get(0).icon);
            // The lower bound is the 1.1 s slept before the stop; the upper bound of 5 leaves room
            // for a slow run.
            assertTrue(saved.get(0).duration >= 1.1f && saved.get(0).duration < 5);
            assertEquals("stay", saved.get(1).icon);
            RecyclerView list = screen.findViewById(R.id.voiceCommandsScrollView);
            assertEquals(View.VISIBLE, list.getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.layout_empty).getVisibility());
            assertEquals(2, list.getAdapter().getItemCount());
            // Row 0 shows the capitalised name "Sit" for icon "sit".
            assertEquals("Sit", rowName(list, 0));

            VoiceCommandsFragment fragment = (VoiceCommandsFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            // The ItemTouchHelper callbacks are called directly: onMove moves row 1 above row 0,
            // and the new order is checked only after clearView and idle, as at the end of a real
            // drag.
            fragment.callbacks.onMove(list, list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(0));
            fragment.callbacks.clearView(list, list.findViewHolderForAdapterPosition(0));
            idle(0);
            saved = (List<VoiceCommand>) VoiceCommandPlayer.loadCommands();
            assertEquals("stay", saved.get(0).icon);
            assertEquals("Stay", rowName(list, 0));

            // The file path is read before the swipe, because the row and its record are gone
            // afterwards.
            File file = new File(saved.get(0).fileName);
            // A left swipe on row 0 ("stay") deletes it; only "sit" remains, and the "stay" file
            // must no longer exist on disk.
            fragment.callbacks.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
            idle(0);
            saved = (List<VoiceCommand>) VoiceCommandPlayer.loadCommands();
            assertEquals(1, saved.size());
            assertEquals("sit", saved.get(0).icon);
            assertEquals(1, list.getAdapter().getItemCount());
            assertTrue(!file.exists());
        }
    }

    /**
     * C4: the editor keeps its record button when the screen pauses and comes back, and a take
     * goes on through a rotation and is kept when stopped in the recreated editor.
     */
    @Test
    public void editorKeepsRecordingThroughAPauseAndARotation() throws Exception {
        LocalServers.start();
        String suffix = Long.toString(System.nanoTime(), 36);
        String baby = PeerStation.account("baby" + suffix);
        try (PeerStation parent = new PeerStation(PeerStation.account("parent" + suffix))) {
            BabyStationActivity station = BabyStationTest.openBabyStation(parent, baby);
            shadowOf(station).clickMenuItem(R.id.action_main_menu);
            BabyStationFragment babyFragment = (BabyStationFragment) station.getSupportFragmentManager().findFragmentById(R.id.babyStationFragment);
            clickText((ViewGroup) babyFragment.overflowMenu.contentView, station.getString(R.string.action_title_voice_commands));
            // The controller is kept so that the same activity can be paused, resumed and
            // recreated.
            ActivityController<BSVoiceCommandsActivity> controller = Robolectric.buildActivity(BSVoiceCommandsActivity.class, shadowOf(station).getNextStartedActivity()).setup();
            controller.get().findViewById(R.id.addVoiceCommand).performClick();
            idle(100);
            VoiceCommandAddFragment editor = (VoiceCommandAddFragment) controller.get().getSupportFragmentManager().findFragmentByTag("voice_command_add_new_fragment");
            // A pause and resume in the editor must leave the record button visible.
            controller.pause().resume();
            idle(100);
            assertEquals(View.VISIBLE, editor.binding.recordVoiceCommand.getVisibility());

            editor.binding.recordVoiceCommand.performClick();
            assertNotNull(VoiceCommandAddFragment.recorder);
            // Recreating the activity mid-take replaces the fragment instance, so the editor is
            // looked up again by its tag; the recorder is a static field and outlives the old
            // instance.
            controller.recreate();
            idle(2500);
            editor = (VoiceCommandAddFragment) controller.get().getSupportFragmentManager().findFragmentByTag("voice_command_add_new_fragment");
            // The recreated editor must know that a take is under way, so its next click stops
            // that take.
            assertTrue(editor.isRecording);
            // Same wall-clock wait as in recordCommand, past the one-second minimum.
            Thread.sleep(1100);
            editor.binding.recordVoiceCommand.performClick();
            assertEquals(null, VoiceCommandAddFragment.recorder);
            assertTrue(editor.binding.btnSaveCommand.isEnabled());
        }
    }

    /**
     * D8, baby side: a parent in a session plays a command recorded on this station
     * (eventPlayCommand "dc"+id): the station's MediaPlayer plays its file, the reply says playing,
     * and when it ends the parent gets dogCommandPlayerStateUpdate; eventStopCommand stops it.
     */
    @Test
    public void commandPlayedFromTheParentPlaysOnTheBabyStation() throws Exception {
        microphone(i -> 0); // silent, read at wall-clock pace: the playback clock moves only with idle()
        LocalServers.start();
        String suffix = Long.toString(System.nanoTime(), 36);
        String baby = PeerStation.account("baby" + suffix);
        try (PeerStation parent = new PeerStation(PeerStation.account("parent" + suffix))) {
            BabyStationTest.startStation(parent, baby);
            // The command is saved straight to the database without a recording; its id forms the
            // "dc"+id command ID that the parent sends.
            VoiceCommand sit = new VoiceCommand();
            sit.name = "Sit";
            sit.icon = "sit";
            sit.color = "FF0000";
            sit.duration = 3;
            // The file need not exist: the MediaPlayer shadow gives any source the 3 s length set
            // in sounds().
            sit.fileName = RuntimeEnvironment.getApplication().getFilesDir() + "/1_dog_command.3gp";
            sit.save();
            // The handlers the dog build registers (FlagConstants.isDogMode is off in this build).
            CommandDispatcher.register(new SettingsCommand(RuntimeEnvironment.getApplication(), 5));
            CommandDispatcher.register(new AudioAlertCommand(1));
            Jid babyJid = parent.fullJidOf(baby);
            BabyStationTest.monitor(parent, babyJid);

            // rpc returns the baby's reply, whose dogCommandPlayerState reports playing and echoes
            // the command ID.
            JSONObject state = parent.rpc(babyJid, "eventPlayCommand", new JSONObject().put("id", "dc" + sit.id))
                    .getJSONObject("params").getJSONObject("dogCommandPlayerState");
            assertTrue(state.getBoolean("playing"));
            assertEquals("dc" + sit.id, state.getString("commandID"));
            // The notifier is the VoiceCommandPlayer that plays the command; the shadow of its
            // MediaPlayer holds the file Uri as its data source.
            VoiceCommandPlayer player = MonitorService.babyStation.notifier;
            assertTrue(player.isPlaying());
            assertEquals(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(new File(sit.fileName))),
                    shadowOf(player.player).getDataSource());
            // 3.1 s of looper time passes the 3 s length, so playback completes and the station
            // sends its state update, awaited for up to 10 s.
            idle(3100);
            JSONObject ended = parent.await("dogCommandPlayerStateUpdate", 10);
            assertEquals(false, ended.getJSONObject("params").getJSONObject("dogCommandPlayerState").getBoolean("playing"));

            // Played a second time only to test the stop; this reply is not checked.
            parent.rpc(babyJid, "eventPlayCommand", new JSONObject().put("id", "dc" + sit.id));
            assertTrue(player.isPlaying());
            state = parent.rpc(babyJid, "eventStopCommand", new JSONObject()).getJSONObject("params").getJSONObject("dogCommandPlayerState");
            assertEquals(false, state.getBoolean("playing"));
            assertTrue(!player.isPlaying());
        }
    }

    /**
     * D7, parent side: a baby station that offers lullabies (this build's baby does not: its
     * handlers are "not implemented yet") is played by the harness. The info bar opens the player;
     * a tapped lullaby goes out as eventStartLullaby, and the baby's lullabyPlayerStateUpdate shows.
     */
    @Test
    public void lullabyStartedFromTheParentShowsTheBabysPlayerState() throws Exception {
        LocalServers.start();
        String suffix = Long.toString(System.nanoTime(), 36);
        String parentLogin = PeerStation.account("parent" + suffix);
        try (PeerStation baby = new PeerStation(PeerStation.account("baby" + suffix))) {
            // Here the harness plays the baby: it pairs with the parent login under the name
            // "Nursery" and reports itself as a sender.
            baby.pairWith(parentLogin, "Nursery");
            baby.setStatus("sender");
            Context context = RuntimeEnvironment.getApplication();
            // The parent login is stored in the default prefs before the service starts, so the
            // ACTION_CONNECT start signs in with it.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("login", parentLogin).putString("password", parentLogin).commit();
            AppProcess.service = Robolectric.buildService(MonitorService.class, new Intent(MonitorService.ACTION_CONNECT)).create().startCommand(0, 1);
            // Waits up to 15 s for xmppManager.state to reach 3, which the assertion labels
            // online.
            assertTrue("online", waitFor(15, () -> MonitorService.xmppManager.state == 3));
            // Lenient JSON without quotes: the baby offers the lullabies function with two items,
            // l1 (not looping) and l2 (looping).
            JSONObject data = new JSONObject("{functions:[lullabies],lullabies:[{id:l1,name:Brahms,loop:false,duration:95},{id:l2,name:Rain,loop:true,duration:600}]}");
            // Opens a parent session at API version 5, with the data passed as a JSON string.
            ParentStationActivity screen = ParentStationTest.session(baby.xmpp.getUser(), new JSONObject().put("apiVersion", 5).put("data", data.toString()));
            // The baby reports its player first (l1 selected, paused): a tap plays only from a selection.
            baby.message(baby.fullJidOf(parentLogin), "lullabyPlayerStateUpdate",
                    new JSONObject("{lullabyPlayerState:{playing:false,lullabyID:l1,currentTime:0}}"));
            // Waits until the state update has set the current item, so the tap below has a
            // selection.
            assertTrue(waitFor(10, () -> MonitoringController.currentStation.commandHandler.currentItem != null));
            // The info bar opens the lullaby player; the 100 ms idle lets the child fragment be
            // added before it is looked up by its tag.
            screen.findViewById(R.id.lullabyInfoLayout).performClick();
            idle(100);
            Fragment parentFragment = screen.getSupportFragmentManager().findFragmentById(R.id.parentStationFragment);
            LullabiesFragment player = (LullabiesFragment) parentFragment.getChildFragmentManager().findFragmentByTag("lullabies");
            assertEquals(2, player.lullabyAdapter.getItemCount());
            // Taps row 1 (l2, "Rain"); the harness must then receive eventStartLullaby with that
            // id.
            player.mLullabyList.findViewHolderForAdapterPosition(1).itemView.performClick();
            JSONObject start = baby.await("eventStartLullaby", 10);
            assertEquals("l2", start.getJSONObject("params").getString("id"));

            baby.message(baby.fullJidOf(parentLogin), "lullabyPlayerStateUpdate",
                    new JSONObject("{lullabyPlayerState:{playing:true,lullabyID:l2,currentTime:12.4}}"));
            // The reply to the start already shows "playing"; the position comes with the update.
            assertTrue(waitFor(10, () -> player.playing && !"00:00".contentEquals(player.mLullabyPlayingTime.getText())));
            assertEquals("Rain", player.mLullabyName.getText().toString());
            assertEquals("00:12", player.mLullabyPlayingTime.getText().toString());
            // The info line names the baby station by its paired name, "Nursery".
            assertEquals(context.getString(R.string.ps_lullaby_player_playing, "Nursery"), player.mLullabyInfo.getText().toString());
        }
    }

    /**
     * Taps the first direct child TextView whose text equals text; nested views are not searched,
     * and no match fails the test.
     */
    private static void clickText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }
}
