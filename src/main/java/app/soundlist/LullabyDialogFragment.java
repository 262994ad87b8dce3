package app.soundlist;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldalix.android.obvera3g.otto.busevent.BusEvents;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;

import org.json.JSONException;

import java.util.ArrayList;

import app.monitor.commands.AudioAlertCommand;
import app.monitor.commands.MonitorCommand;
import app.monitor.ui.SeekBarChangeHandler;
import app.monitor2.Analytics;
import app.scan2.ControlHolder;
import app.util.DeviceUtils;
import app.util.TimeFormatter;
import monitoring.MonitoringController;
import playback.CommandHandler;

/**
 * Lullaby player of the Parent Station, full screen on phones and a dialog on tablets. Playback
 * runs on the connected baby station: taps send "eventStartLullaby" / "eventPauseLullaby" to it,
 * and its player-state updates (LullabyPlayer) redraw the views here.
 */
public class LullabyDialogFragment extends LullabyFragment {

    public SoundListAdapter adapter;
    /** The selected lullaby (the one the play button plays). */
    public LullabyItem lullaby;
    public int columnCount = 1;

    public TextView lullabyName;
    public TextView lullabyInfo;
    public ImageView playPauseButton;
    public ViewSwitcher loopSwitcher;
    public SeekBar seekBar;
    public TextView playingTime;
    public TextView durationTime;
    public RecyclerView lullabyList;
    public Button wantMoreButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones get a frameless full-screen page, tablets a dialog.
        if (!DeviceUtils.isTablet(requireContext())) {
            setStyle(STYLE_NO_FRAME, R.style.Theme_Parentstationtheme_NoActionbar);
        } else {
            setShowsDialog(true);
        }
        if (getArguments() != null) {
            // A missing "column-count" gives 0, which takes the single-column list.
            this.columnCount = getArguments().getInt("column-count");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lullaby, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new DialogClickListener(this, 0));

        this.lullabyName = view.findViewById(R.id.lullabyName);
        this.lullabyInfo = view.findViewById(R.id.lullabyInfo);
        this.playPauseButton = view.findViewById(R.id.playPauseButton);
        this.loopSwitcher = view.findViewById(R.id.playerLoopSwitcher);
        this.seekBar = view.findViewById(R.id.seekBar);
        this.playingTime = view.findViewById(R.id.lullabyPlayingTime);
        this.durationTime = view.findViewById(R.id.lullabyDurationTime);
        this.lullabyList = view.findViewById(R.id.lullabyList);
        this.wantMoreButton = view.findViewById(R.id.btnWantMoreLullabies);

        this.player = (LullabyPlayer) MonitoringController.currentStation.commandHandler;
        this.lullaby = (LullabyItem) this.player.currentItem;

        Context context = view.getContext();
        if (this.columnCount <= 1) {
            this.lullabyList.setLayoutManager(new LinearLayoutManager(context));
        } else {
            this.lullabyList.setLayoutManager(new GridLayoutManager(context, this.columnCount));
        }
        ArrayList<LullabyItem> lullabies = new ArrayList<>();
        for (Object item : CommandHandler.commands) {
            lullabies.add((LullabyItem) item);
        }
        this.adapter = new SoundListAdapter(requireActivity(), lullabies, this);
        this.lullabyList.setAdapter(this.adapter);
        if (this.lullaby != null) {
            this.adapter.selectLullaby(this.lullaby);
        }

        this.playPauseButton.setOnClickListener(new DialogClickListener(this, 1));
        this.wantMoreButton.setOnClickListener(new DialogClickListener(this, 2));
        this.seekBar.setOnSeekBarChangeListener(new SeekBarChangeHandler(this, 1));
        return view;
    }

    /**
     * Tapping the lullaby that plays stops it; any other tap plays the tapped one (from the current
     * position when it is the selected one, else from the start).
     */
    public final void playLullaby(LullabyItem item) {
        if (item == null) {
            TimeFormatter.reportError(new NullPointerException("selected lullaby is null"));
            return;
        }
        LullabyPlayer player = this.player;
        if (player.playing && this.lullaby == item) {
            MonitorCommand stop = new AudioAlertCommand(0);
            MonitorService.dispatcher.B(stop, new ControlHolder(9, player, new PlayerCallback(this, 1)), MonitoringController.currentStation);
        } else {
            double currentTime = player.accumulatedMillis / 1000.0;
            if (this.lullaby == null || !item.id.equals(this.lullaby.id)) {
                currentTime = 0;
            }
            MonitorCommand play = new AudioAlertCommand(3);
            try {
                play.params.put("id", item.id);
                play.params.put("currentTime", currentTime);
            } catch (JSONException e) {
                // the request goes out without the failed value
            }
            MonitorService.dispatcher.B(play, new ControlHolder(9, player, new PlayerCallback(this, 0)), MonitoringController.currentStation);
        }
        selectLullaby(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events arrive only while started; onResume replays the state missed meanwhile.
        Analytics.tracker.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Analytics.tracker.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        onEventMainThread(new BusEvents.LullabyPlayerStateUpdated(this.player, true, false));
    }

    public void onEventMainThread(BusEvents.LullabyPlayerStateUpdated event) {
        if (isDetached() || this.adapter == null) {
            return;
        }
        // The selection and the play/pause look are redrawn when the state was (re)loaded;
        // the progress on every update.
        if (event.initial) {
            LullabyItem current = (LullabyItem) event.player.currentItem;
            if (current != null) {
                this.adapter.selectLullaby(current);
                if (this.adapter.selectedIndex >= 0) {
                    this.lullabyList.scrollToPosition(this.adapter.selectedIndex);
                }
            }
            if (event.player.playing) {
                startPlayback();
            } else {
                stopPlayback();
            }
        } else if (event.reset) {
            stopPlayback();
        }
        refresh();
    }

    /** Shows the playing look; also called from reply callbacks, which may come after removal. */
    public final void startPlayback() {
        if (!isAdded()) {
            return;
        }
        this.playing = true;
        this.playPauseButton.setImageResource(R.drawable.ps_lullabies_player_pause);
        this.lullabyInfo.setText(getString(R.string.ps_lullaby_player_playing, this.player.stationName));
        selectLullaby((LullabyItem) this.player.currentItem);
    }

    public final void stopPlayback() {
        if (!isAdded()) {
            return;
        }
        this.playing = false;
        this.playPauseButton.setImageResource(R.drawable.ps_lullabies_player_play);
        this.lullabyInfo.setText(getString(R.string.ps_lullaby_player_not_playing, this.player.stationName));
        selectLullaby((LullabyItem) this.player.currentItem);
    }

    public final void selectLullaby(LullabyItem item) {
        if (item == null || !isAdded()) {
            return;
        }
        this.lullaby = item;
        this.lullabyName.setText(item.name);
        // The bar counts whole seconds, like the progress.
        this.seekBar.setMax((int) item.duration);
        // Child 1 is the loop icon, child 0 the duration.
        this.loopSwitcher.setDisplayedChild(item.loop ? 1 : 0);
        refresh();
    }

    /** Redraws the position and the duration from the player. */
    @Override
    public final void refresh() {
        if (this.player == null || this.seekBar == null) {
            return;
        }
        this.playingTime.setText(DateUtils.formatElapsedTime(Math.round(this.player.accumulatedMillis / 1000.0)));
        LullabyItem current = (LullabyItem) this.player.currentItem;
        this.durationTime.setText(DateUtils.formatElapsedTime(current == null ? 0 : (long) current.duration));
        this.seekBar.setProgress((int) (this.player.accumulatedMillis / 1000L));
    }
}
