/*
 * Builds the player screen from the current station: onCreateView takes its LullabyPlayer and
 * current item, lists CommandHandler.commands in a SoundListAdapter and wires the controls.
 * playLullaby sends an AudioAlertCommand through MonitorService.messageSender, and the station's
 * state comes back as LullabyPlayerStateUpdated events from Analytics.tracker, received between
 * onStart and onStop. Those events, and the one onResume builds itself, call startPlayback or
 * stopPlayback, which in turn call selectLullaby and refresh. Every redraw reads the player field,
 * so onCreateView must have set it before any event or tap arrives.
 */
package app.soundlist;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldalix.android.obvera3g.otto.busevent.BusEvents;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;

import app.monitor.commands.AudioAlertCommand;
import app.monitor.commands.MonitorCommand;
import app.monitor.ui.SeekBarChangeHandler;
import app.monitor2.Analytics;
import app.scan.ControlHolder;
import app.util.DeviceUtils;
import app.util.TimeFormatter;
import monitoring.MonitoringController;
import playback.CommandHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Lullaby player screen that is shown full screen or as a dialog. Playback runs on the connected
 * station: taps send requests to it, and its state updates redraw the views here.
 */
public class LullabyDialogFragment extends LullabyFragment {

    // presenter
    public SoundListAdapter lullabyAdapter;

    // others
    public LullabyItem lullaby;

    // bindveiws
    public TextView mLullabyName;
    public TextView mLullabyInfo;
    public ImageButton mPlayPauseButton;

    public ViewSwitcher mPlayerLoopSwitcher;

    /**
     * Max and progress are both in whole seconds: max comes from the lullaby duration in
     * selectLullaby and progress from player.accumulatedMillis in refresh, while drags go to
     * SeekBarChangeHandler.
     */
    public AppCompatSeekBar mSeekBar;
    public TextView mLullabyPlayingTime;
    public TextView mLullabyDuration;

    public RecyclerView mLullabyList;

    public Button mBtnWantMoreLullabies;

    // instance
    public int mColumnCount = 1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When this check fails, the fragment is drawn frameless with the no-action-bar theme;
        // otherwise it is shown as a dialog.
        if (!DeviceUtils.isTablet(getActivity())) {
            setStyle(STYLE_NO_FRAME, R.style.Theme_Parentstationtheme_NoActionbar);
        } else {
            setShowsDialog(true);
        }

        if (getArguments() != null) {
            // A missing "column-count" argument yields 0, which takes the single-column list
            // branch below.
            mColumnCount = getArguments().getInt("column-count");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lullaby, container, false);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        // The same listener class serves three controls, told apart by its second argument: 0 for
        // navigation here, 1 for play/pause and 2 for the more-lullabies button.
        toolbar.setNavigationOnClickListener(new DialogClickListener(this, 0));

        mLullabyName = view.findViewById(R.id.lullabyName);
        mLullabyInfo = view.findViewById(R.id.lullabyInfo);
        mPlayPauseButton = view.findViewById(R.id.playPauseButton);
        mPlayerLoopSwitcher = view.findViewById(R.id.playerLoopSwitcher);
        mSeekBar = view.findViewById(R.id.seekBar);
        mLullabyPlayingTime = view.findViewById(R.id.lullabyPlayingTime);
        mLullabyDuration = view.findViewById(R.id.lullabyDurationTime);
        mLullabyList = view.findViewById(R.id.lullabyList);
        mBtnWantMoreLullabies = view.findViewById(R.id.btnWantMoreLullabies);

        // presenter
        player = (LullabyPlayer) MonitoringController.currentStation.commandHandler;
        // player is the current station's command handler cast to LullabyPlayer. lullaby starts as
        // that player's current item, which may be null; in that case no row is preselected.
        lullaby = (LullabyItem) player.currentItem;

        // adapter
        Context context = view.getContext();
        // Column counts of 1 or less, including 0 from a missing argument, give a vertical list; a
        // count of 3 would give a three-column grid.
        if (mColumnCount <= 1) {
            mLullabyList.setLayoutManager(new LinearLayoutManager(context));
        } else {
            mLullabyList.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }

        FragmentActivity fragmentActivity = getActivity();
        // The static CommandHandler.commands list is handed to the adapter cast to ArrayList, so
        // at run time it must be an ArrayList.
        List lullabies = CommandHandler.commands;

        lullabyAdapter = new SoundListAdapter(fragmentActivity, (ArrayList) lullabies, this);
        mLullabyList.setAdapter(lullabyAdapter);
        if (lullaby != null) {
            // Only the adapter row is marked here. The name, seek bar and loop views are filled
            // later, when onResume's initial event calls startPlayback or stopPlayback.
            lullabyAdapter.selectLullaby(lullaby);
        }


        // listeners
        mPlayPauseButton.setOnClickListener(new DialogClickListener(this, 1));

        mBtnWantMoreLullabies.setOnClickListener(new DialogClickListener(this, 2));

        mSeekBar.setOnSeekBarChangeListener(new SeekBarChangeHandler(this, 1));

        return view;
    }

    /**
     * Toggles playback. Tapping the lullaby that is playing stops it; anything else plays it. The
     * stop test compares by reference, the resume test below by id.
     */
    public final void playLullaby(LullabyItem lullaby) {
        LullabyPlayer presenter = player;
        // The stop branch needs both a playing player and the very same LullabyItem object that is
        // selected.
        if (presenter.playing && this.lullaby == lullaby) {
            // this is request for stop
            PlayerCallback stopCallback = new PlayerCallback(this, 1);
            MonitorCommand stopRequest = new AudioAlertCommand(0);
            // Code 0 builds the stop request and code 3 below builds the play request. The reply
            // goes through a type-9 ControlHolder that holds the player and a PlayerCallback, mode
            // 1 for stop and 0 for play.
            MonitorService.messageSender.B(stopRequest, new ControlHolder(9, presenter, stopCallback),
                    MonitoringController.currentStation);
        } else {
            if (this.lullaby == null) {
                // Returns before selectLullaby, so the selection stays unchanged.
                TimeFormatter.reportError(new NullPointerException("mSelectedLullaby is NULL."));
                return;
            }
            // this will also change playing lullaby
            double currTimeInSec = presenter.accumulatedMillis / 1000.0F;
            // The resume position is accumulatedMillis in seconds, so 65300 ms gives about 65.3. A
            // lullaby with another id starts at 0, while the same id resumes even when it is a
            // different object.
            if (!lullaby.id.equals(this.lullaby.id)) {
                currTimeInSec = 0;
            }

            String lullabyId = lullaby.id;
            PlayerCallback playCallback = new PlayerCallback(this, 0);
            MonitorCommand playRequest = new AudioAlertCommand(3);
            try {
                // A JSONException here skips the remaining put, so a failed id also leaves
                // currentTime out of the request.
                playRequest.params.put("id", lullabyId);
                playRequest.params.put("currentTime", currTimeInSec);
            } catch (JSONException e) {
                // the request is sent without the failed values
            }
            MonitorService.messageSender.B(playRequest, new ControlHolder(9, presenter, playCallback),
                    MonitoringController.currentStation);
        }

        // Runs after either request, so the selection follows the tapped lullaby; selectLullaby
        // ignores null and a fragment that is not added.
        selectLullaby(lullaby);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events arrive only between onStart and onStop; onResume replays the state missed while
        // unregistered.
        Analytics.tracker.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Analytics.tracker.unregister(this);
    }

    public void onEventMainThread(BusEvents.LullabyPlayerStateUpdated event) {
        // A detached fragment has no views to update, so the event is dropped.
        if(isDetached()) {
            return;
        }
        // The list, the play/pause look and the selection are redrawn only when the selection
        // changed; progress is redrawn on every update.
        if(event.initial) {
            if (event.player.currentItem != null) {
                lullabyAdapter.selectLullaby((LullabyItem) event.player.currentItem);
            }
            // Scrolls to the adapter's selectedIndex even when currentItem is null, which keeps
            // whatever index the adapter already had.
            mLullabyList.scrollToPosition(lullabyAdapter.selectedIndex);

            if (event.player.playing) {
                // Both calls also run selectLullaby on player.currentItem, and that ends in
                // refresh, so an initial event refreshes twice when an item is current.
                startPlayback();
            } else {
                stopPlayback();
            }
        }

        refresh();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Builds an event from the current controller state so the views catch up with changes
        // made while stopped.
        onEventMainThread(new BusEvents.LullabyPlayerStateUpdated(player, true, false));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public final void startPlayback() {
        // Also called from callbacks, which can arrive after the fragment is removed.
        if(!isAdded()) {
            return;
        }
        playing = true;
        mPlayPauseButton.setImageResource(R.drawable.ps_lullabies_player_pause);
        // The info text puts the station's name into the string resource as a format argument.
        mLullabyInfo.setText(getString(R.string.ps_lullaby_player_playing, player.stationName));

        selectLullaby((LullabyItem) player.currentItem);
    }

    public final void stopPlayback() {
        if(!isAdded()) {
            return;
        }
        playing = false;
        mPlayPauseButton.setImageResource(R.drawable.ps_lullabies_player_play);
        mLullabyInfo.setText(getString(R.string.ps_lullaby_player_not_playing, player.stationName));

        selectLullaby((LullabyItem) player.currentItem);
    }

    /**
     * Null and not-added calls return before touching any state, so this.lullaby keeps the
     * previous choice.
     */
    public final void selectLullaby(LullabyItem lullaby) {
        if(lullaby == null) {
            return;
        }

        if(!isAdded()) {
            return;
        }

        this.lullaby = lullaby;
        mLullabyName.setText(lullaby.name);
        // The max is in whole seconds, like the progress. The int cast truncates, so 184.9 gives
        // 184.
        mSeekBar.setMax(Math.round((int) lullaby.duration));

        if(this.lullaby.loop) {
            // Child 1 is the looping view and child 0 the other; the order must match the layout.
            mPlayerLoopSwitcher.setDisplayedChild(1);
        } else {
            mPlayerLoopSwitcher.setDisplayedChild(0);
        }

        // refresh reads player, not the lullaby passed in, so the time labels follow the station's
        // state.
        refresh();
    }

    /**
     * The duration label truncates to whole seconds before formatting, so 184.9 s shows as 03:04.
     */
    @Override
    public final void refresh() {
        // The label rounds and the bar truncates. For example, 42500 ms shows 43 here but 42 on
        // the bar.
        mLullabyPlayingTime.setText( DateUtils.formatElapsedTime(Math.round(player.accumulatedMillis/1000.0F)) );
        // With no current lullaby the duration shows as zero.
        mLullabyDuration.setText( player.currentItem == null ?
                DateUtils.formatElapsedTime( Math.round(0.0F) ) :
                DateUtils.formatElapsedTime( Math.round((int) player.currentItem.duration) )
        );

        mSeekBar.setProgress((int) (player.accumulatedMillis/1000L));
    }
}
