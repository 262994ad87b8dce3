package app.ui;

import android.media.MediaPlayer;
import android.view.View;

import app.database2.Event;

import com.eldalix.android.obvera3g.trial.R;

/**
 * Plays the recording of one activity-log row at a time and shows that row's playing state.
 * holder and event are the row that plays or played last; owner is the fragment of the list
 * (PlaybackSeekListener also reaches a night-mode view through owner).
 */
public final class LogPlayback {
    public LogDetailHolder holder;
    public Event event;
    public final Object owner;

    public LogPlayback(Object owner) {
        this.owner = owner;
    }

    private ActivityLogFragment fragment() {
        return (ActivityLogFragment) owner;
    }

    /** The row shows its seek bar and a stop icon while its recording plays. */
    public final void showPlaying(LogDetailHolder row) {
        row.switcher.setDisplayedChild(1);
        row.iconView.setImageResource(R.drawable.activity_log_stop);
        row.iconView.setContentDescription(fragment().getString(R.string.button_stop));
        row.shareButton.setVisibility(View.GONE);
        row.seekBar.setMax(fragment().player.getDuration());
        row.seekBar.setProgress(fragment().player.getCurrentPosition());
        row.seekBar.setOnSeekBarChangeListener(new PlaybackSeekListener(this, 0));
    }

    /** The row goes back to its duration and play icon. */
    public final void showStopped(LogDetailHolder row) {
        row.switcher.setDisplayedChild(0);
        row.iconView.setImageResource(R.drawable.activity_log_play);
        row.iconView.setContentDescription(fragment().getString(R.string.button_play));
        row.seekBar.setOnSeekBarChangeListener(null);
        if (fragment().progressRunnable != null) {
            fragment().handler.removeCallbacks(fragment().progressRunnable);
        }
    }

    /** Plays the file for this row; when it ends, the row shows its share button. */
    public final void play(String filePath, LogDetailHolder row) {
        boolean started = fragment().startPlayback(filePath, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                LogDetailHolder current = holder;
                if (current != null) {
                    showStopped(current);
                    current.shareButton.setVisibility(View.VISIBLE);
                }
            }
        });
        if (started) {
            showPlaying(row);
        }
    }
}
