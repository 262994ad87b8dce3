package com.eldalix.android.obvera3g.lullabies;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.w.y;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldalix.android.obvera3g.fragment.PSCommonDialogFragment;
import com.eldalix.android.obvera3g.manager.connection.BabyConnectedStation;
import com.eldalix.android.obvera3g.otto.busevent.BusEvents$LullabyPlayerStateUpdated;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;
import com.eldalix.android.obvera3g.view.LullabyPlayStopAnimationView;

import app.shared.core.monitor.BusProvider;
import app.shared.core.monitor.ErrorReporter;
import app.shared.core.monitor.connection.messages.commands.PlayerCommand;
import app.shared.core.monitor.connection.messages.commands.SeekCommand;
import app.shared.core.monitor.connection.messages.requests.LullabyRequest;
import app.shared.core.monitor.connection.messages.requests.PlayLullabyRequest;
import app.shared.core.monitor.connection.messages.requests.StopLullabyRequest;
import app.shared.core.monitor.lullaby.Lullaby;
import app.shared.core.monitor.lullaby.LullabyAdapter;
import app.shared.core.monitor.lullaby.LullabyPlayerController;
import app.shared.core.monitor.lullaby.PlayLullabyCallback;
import app.shared.core.monitor.lullaby.PlayResponseHandler;
import app.shared.core.monitor.lullaby.StopLullabyCallback;
import app.shared.core.monitor.station.state.AppState;
import app.shared.core.monitor.station.state.lullaby.LullabyPlayerState;
import app.shared.core.monitor.station.state.lullaby.StopResponseHandler;
import app.shared.core.monitor.ui.BaseDialogFragment;

import java.util.List;

import org.json.JSONException;

/**
 * Lullaby player screen that is shown full screen or as a dialog. Playback runs on the connected
 * station: taps send requests to it, and its state updates redraw the views here.
 */
public class PSLullabyFragment extends BaseDialogFragment {

    public static final int DEFAULT_INDEX = 0;

    // presenter
    public LullabyPlayerController playerState;
    public LullabyAdapter lullabyAdapter;

    // others
    public double seekPosition;
    public Lullaby selectedLullaby;
    public boolean isPlaying;

    // bindveiws
    @BindView(R.id.lullabyName)             public TextView mLullabyName;
    @BindView(R.id.lullabyInfo)             public TextView mLullabyInfo;
    @BindView(R.id.playPauseButton)         public LullabyPlayStopAnimationView mPlayPauseButton;

    @BindView(R.id.playerLoopSwitcher)      public ViewSwitcher mPlayerLoopSwitcher;

    @BindView(R.id.seekBar)                 public AppCompatSeekBar mSeekBar;
    @BindView(R.id.lullabyPlayingTime)      public TextView mLullabyPlayingTime;
    @BindView(R.id.lullabyDurationTime)     public TextView mLullabyDuration;

    @BindView(R.id.lullabyList)             public RecyclerView mLullabyList;

    @BindView(R.id.btnWantMoreLullabies)    public Button mBtnWantMoreLullabies;

    // interfaces
    public interface LullabyListener { }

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
        if (!y.m0(getActivity())) {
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
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ButterKnife.bind(this, view);

        // presenter
        playerState = (LullabyPlayerController) ((BabyConnectedStation) AppState.connectedStation).lullabyPlayer;
        selectedLullaby = (Lullaby) playerState.currentLullaby;

        // adapter
        Context context = view.getContext();
        if (mColumnCount <= 1) {
            mLullabyList.setLayoutManager(new LinearLayoutManager(context));
        } else {
            mLullabyList.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }

        FragmentActivity fragmentActivity = getActivity();
        List lullabies = LullabyPlayerState.lullabies;

        lullabyAdapter = new LullabyAdapter(fragmentActivity, lullabies, new LullabyListener() {
        });
        mLullabyList.setAdapter(lullabyAdapter);
        lullabyAdapter.setSelectedLullaby(selectedLullaby);


        // listeners
        mPlayPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playLullaby(PSLullabyFragment.this, selectedLullaby);
            }
        });

        mBtnWantMoreLullabies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // show new lullabies dialog
                    FragmentManager fragmentManager = getFragmentManager();

                    // The tag lookup and the isAdded check keep repeated taps from stacking a
                    // second copy of the dialog.
                    PSCommonDialogFragment dialogFragment = (PSCommonDialogFragment) fragmentManager.findFragmentByTag("new_lullabies");
                    if (dialogFragment == null) {
                        int imageID = R.drawable.add_new_lullabies_dialog_ilustration;
                        String title = getString(R.string.ps_add_new_lullabies_dialog_title);
                        String desc = getString(R.string.ps_add_new_lullabies_dialog_desc);

                        dialogFragment = PSCommonDialogFragment.newInstance(imageID, title, desc);
                    }

                    if (!dialogFragment.isAdded()) {
                        dialogFragment.show(fragmentManager, "new_lullabies");
                    }

            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress in updateProgress also fires this callback with fromUser false, so
                // only drags update the position. Progress is in whole seconds: 75 becomes 75000
                // ms.
                if(fromUser) {
                    seekPosition = progress;
                    playerState.positionMs = Math.round(seekPosition * 1000.0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek goes out once, when the drag ends, with the last dragged value in
                // seconds.
                PlayerCommand seekCommand = new SeekCommand();
                try {
                    seekCommand.payload.put("currentTime", seekPosition);
                } catch (JSONException e) {
                    // the command is sent without the position
                }
                MonitorService.messageSender.send(seekCommand, (BabyConnectedStation) AppState.connectedStation);
            }
        });

        return view;
    }

    /**
     * Toggles playback. Tapping the lullaby that is playing stops it; anything else plays it. The
     * stop test compares by reference, the resume test below by id.
     */
    public static void playLullaby(PSLullabyFragment f , Lullaby lullaby) {
        LullabyPlayerController presenter = f.playerState;
        if (presenter.playing && f.selectedLullaby == lullaby) {
            // this is request for stop
            StopLullabyCallback stopCallback = new StopLullabyCallback(f);
            StopLullabyRequest stopRequest = new StopLullabyRequest();
            // The controller is told before the stop request goes out, not when the reply arrives.
            presenter.onStopRequested();
            MonitorService.messageSender.sendWithCallback(stopRequest, new StopResponseHandler(presenter, stopCallback),
                    (BabyConnectedStation) AppState.connectedStation);
        } else {
            if (f.selectedLullaby == null) {
                // Returns before selectLullaby, so the selection stays unchanged.
                ErrorReporter.report(new NullPointerException("mSelectedLullaby is NULL."));
                return;
            }
            // this will also change playing lullaby
            double currTimeInSec = presenter.positionMs / 1000.0F;
            if (!lullaby.id.equals(f.selectedLullaby.id)) {
                currTimeInSec = 0;
            }

            String lullabyId = lullaby.id;
            PlayLullabyCallback playCallback = new PlayLullabyCallback(f);
            LullabyRequest playRequest = new PlayLullabyRequest();
            try {
                playRequest.payload.put("id", lullabyId);
                playRequest.payload.put("currentTime", currTimeInSec);
            } catch (JSONException e) {
                // the request is sent without the failed values
            }
            MonitorService.messageSender.sendWithCallback(playRequest, new PlayResponseHandler(presenter, playCallback),
                    (BabyConnectedStation) AppState.connectedStation);
        }

        // Runs after either request, so the selection follows the tapped lullaby; selectLullaby
        // ignores null and a fragment that is not added.
        f.selectLullaby(lullaby);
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
        BusProvider.bus.register(this, false, 0);
    }

    @Override
    public void onStop() {
        super.onStop();
        BusProvider.bus.unregister(this);
    }

    public void onEventMainThread(BusEvents$LullabyPlayerStateUpdated event) {
        if(isDetached()) {
            return;
        }
        // The list, the play/pause look and the selection are redrawn only when the selection
        // changed; progress is redrawn on every update.
        if(event.selectionChanged) {
            lullabyAdapter.setSelectedLullaby((Lullaby) event.state.currentLullaby);
            mLullabyList.scrollToPosition(lullabyAdapter.selectedPosition);

            if (event.state.playing) {
                showPlaying();
            } else {
                showPaused();
            }
        }

        updateProgress();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Builds an event from the current controller state so the views catch up with changes
        // made while stopped.
        onEventMainThread(new BusEvents$LullabyPlayerStateUpdated(playerState, true, false));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public final void showPlaying() {
        // Also called from callbacks, which can arrive after the fragment is removed.
        if(!isAdded()) {
            return;
        }
        isPlaying = true;
        mPlayPauseButton.playPauseImage.setImageResource(R.drawable.ps_lullabies_player_pause);
        mLullabyInfo.setText(getString(R.string.ps_lullaby_player_playing, playerState.displayName));

        // start the button animation unless it already runs
        if (!mPlayPauseButton.animating) {
            mPlayPauseButton.handler.post(mPlayPauseButton.animationStepOne);
            mPlayPauseButton.animating = true;
        }
        selectLullaby((Lullaby) playerState.currentLullaby);
    }

    public final void showPaused() {
        if(!isAdded()) {
            return;
        }
        isPlaying = false;
        mPlayPauseButton.playPauseImage.setImageResource(R.drawable.ps_lullabies_player_play);
        mLullabyInfo.setText(getString(R.string.ps_lullaby_player_not_playing, playerState.displayName));

        // stop the button animation
        mPlayPauseButton.animating = false;
        mPlayPauseButton.handler.removeCallbacks(mPlayPauseButton.animationStepOne);
        mPlayPauseButton.handler.removeCallbacks(mPlayPauseButton.animationStepTwo);
        mPlayPauseButton.handler.removeCallbacks(mPlayPauseButton.animationStepThree);
        mPlayPauseButton.handler.removeCallbacks(mPlayPauseButton.animationStepFour);
        mPlayPauseButton.animationViewOne.clearAnimation();
        mPlayPauseButton.animationViewTwo.clearAnimation();
        mPlayPauseButton.animationViewThree.clearAnimation();
        mPlayPauseButton.animationViewFour.clearAnimation();
        selectLullaby((Lullaby) playerState.currentLullaby);
    }

    public final void selectLullaby(Lullaby lullaby) {
        if(lullaby == null) {
            return;
        }

        if(!isAdded()) {
            return;
        }

        selectedLullaby = lullaby;
        mLullabyName.setText(lullaby.name);
        // The max is in whole seconds, like the progress. The int cast truncates, so 184.9 gives
        // 184.
        mSeekBar.setMax(Math.round((int) lullaby.duration));

        if(selectedLullaby.looping) {
            // Child 1 is the looping view and child 0 the other; the order must match the layout.
            mPlayerLoopSwitcher.setDisplayedChild(1);
        } else {
            mPlayerLoopSwitcher.setDisplayedChild(0);
        }

        updateProgress();
    }

    public final void updateProgress() {
        // The label rounds and the bar truncates. For example, 42500 ms shows 43 here but 42 on
        // the bar.
        mLullabyPlayingTime.setText( y.k(Math.round(playerState.positionMs/1000.0F)) );
        // With no current lullaby the duration shows as zero.
        mLullabyDuration.setText( playerState.getCurrentLullabyInfo() == null ?
                DateUtils.formatElapsedTime( Math.round(0.0F) ) :
                DateUtils.formatElapsedTime( Math.round((int) playerState.getCurrentLullabyInfo().duration) )
        );

        mSeekBar.setProgress((int) (playerState.positionMs/1000L));
    }
}
