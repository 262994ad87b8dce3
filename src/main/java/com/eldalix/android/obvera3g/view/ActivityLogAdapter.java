/*
 * Keeps a private copy of the event list and binds each event to a row that shows its start time
 * and duration. Playback is shared with the owning view. playingEvent names the event started last
 * and playingRow the bound row showing it. Binding, stop, toggle and the completion listener keep
 * these two in step with view.touchListener. updateProgress moves the seek bar and returns false
 * once playback has ended, for a caller that polls it.
 */
package com.eldalix.android.obvera3g.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;

import com.eldalix.android.obvera3g.trial.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import app.database.Event;
import app.scan.ControlHolder;
import app.ui.PlaybackSeekListener;
import app.util.TimeFormatter;

/**
 * The rows of the night-mode activity log: the newest awake events of the running monitoring,
 * newest first, at most MAX_ROWS. Tapping a row's icon plays its recording through the view's
 * player (the type-15 ControlHolder); the playing row shows a seek bar instead of its duration.
 * While the screen is dimmed (view.pendingFlag) the rows are drawn faint.
 */
public final class ActivityLogAdapter extends RecyclerView.Adapter<ActivityLogAdapter.RowHolder> {
    /**
     * Rows beyond this count are trimmed from the bottom in addEvent.
     */
    public static final int MAX_ROWS = 3;

    public final PSNightModeActivityLogView view;
    public final Context context;
    public final LayoutInflater inflater;
    public final List<Event> events;
    /** Carries the view to the seek bar listener (PlaybackSeekListener, night-mode mode). */
    public final androidx.appcompat.app.d_2 playback;
    /** The event that plays or played last, and the row that shows it (null when off screen). */
    public Event playingEvent;
    public RowHolder playingRow;

    public ActivityLogAdapter(PSNightModeActivityLogView view, Context context, List events) {
        this.view = view;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Copied, so later changes to the caller's list do not reach the adapter, and the
        // adapter's trimming does not change the caller's list.
        this.events = new ArrayList<>(events);
        this.playback = new androidx.appcompat.app.d_2(null, null, view, 21);
    }

    /** Redraws every row, e.g. after the screen was dimmed or lit again. */
    public void refresh() {
        notifyDataSetChanged();
    }

    /** Puts a new event on top; the oldest row goes when there are more than MAX_ROWS. */
    public void addEvent(Event event) {
        // Duplicates are found by id, so a repeated post of the same stored event adds no second
        // row.
        for (Event e : events) {
            if (e.id == event.id) {
                return;
            }
        }
        events.add(0, event);
        notifyItemInserted(0);
        // Posted on the view's handler, so the view runs its showRunnable after the insert.
        view.handler.post(view.showRunnable);
        // Example: with three rows, a new event makes four. The last one, at index 3, is removed
        // and notifyItemRemoved(3) is sent, since the size is 3 again after removal.
        while (events.size() > MAX_ROWS) {
            Event removed = events.remove(events.size() - 1);
            notifyItemRemoved(events.size());
            // Identity check: when the trimmed event is the one playing, playback stops before its
            // row disappears.
            if (removed == playingEvent) {
                stop();
            }
        }
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(inflater.inflate(R.layout.view_ps_nightmode_activitylog_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder row, int position) {
        Event event = events.get(position);
        row.event = event;
        // A recycled holder may have shown the playing event before. Dropping it here keeps
        // playingRow from pointing at a row now bound to another event.
        if (playingRow == row) {
            playingRow = null;
        }
        row.itemView.setAlpha(view.pendingFlag ? 0.4f : 1.0f);
        row.timeText.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(event.dateFrom));
        // The duration is the event's span in milliseconds, end minus start, e.g. 90000 for a
        // minute and a half, passed to the short formatter.
        row.durationText.setText(TimeFormatter.formatShort(event.dateTo.getTime() - event.dateFrom.getTime(), false));
        // Matched by id rather than by object, and only while the player really plays, so a
        // finished recording binds as stopped.
        boolean playing = playingEvent != null && playingEvent.id == event.id && view.touchListener.isPlaying();
        if (playing) {
            playingRow = row;
        }
        showState(row, playing);
    }

    /** Shows the row as playing (stop icon, seek bar) or stopped (play icon, duration). */
    public void showState(RowHolder row, boolean playing) {
        ViewGroup.LayoutParams params = row.iconView.getLayoutParams();
        // The width is reset from view.iconWidth on every call, so a recycled row picks up the
        // current size.
        params.width = Math.round(view.iconWidth);
        row.iconView.setLayoutParams(params);
        if (playing) {
            ControlHolder player = view.touchListener;
            row.iconView.setImageResource(R.drawable.activity_log_stop);
            row.iconView.setContentDescription(context.getString(R.string.button_stop));
            row.iconView.setPadding(view.iconPadding, view.iconPadding, view.iconPadding, view.iconPadding);
            row.switcher.setDisplayedChild(1);
            // Max and progress use the player's units, the same ones updateProgress writes later.
            row.seekBar.setMax(player.getDuration());
            row.seekBar.setProgress(player.getCurrentPosition());
            row.seekBar.setOnSeekBarChangeListener(new PlaybackSeekListener(playback, 1));
        } else {
            row.iconView.setImageResource(R.drawable.activity_log_play);
            row.iconView.setContentDescription(context.getString(R.string.button_play));
            row.iconView.setPadding(0, 0, 0, 0);
            row.switcher.setDisplayedChild(0);
            // The listener is removed so that dragging a stopped row's bar cannot seek the player.
            row.seekBar.setOnSeekBarChangeListener(null);
        }
    }

    /** Moves the playing row's seek bar; false when nothing plays any more. */
    public boolean updateProgress() {
        ControlHolder player = view.touchListener;
        if (!player.isPlaying()) {
            return false;
        }
        // A playing row scrolled off screen leaves playingRow null. The player still plays, so
        // true is still returned.
        if (playingRow != null) {
            playingRow.seekBar.setProgress(player.getCurrentPosition());
        }
        return true;
    }

    /** Stops the recording that plays and shows its row stopped. */
    public void stop() {
        view.touchListener.stopPlayback();
        if (playingRow != null) {
            showState(playingRow, false);
        }
        // playingEvent is kept here; only the next toggle replaces it.
        playingRow = null;
    }

    /** Plays the row's recording, or stops it when it is the one playing. */
    public void toggle(RowHolder row) {
        Event event = row.event;
        if (event == null) {
            return;
        }
        // Computed before stop runs, because a tap on the event that is playing must only stop it.
        boolean same = playingEvent != null && playingEvent.id == event.id;
        // Example: event A has finished, so nothing plays and playingRow is null. Tapping A again
        // skips this block and replays A.
        if (view.touchListener.isPlaying() || playingRow != null) {
            stop();
            if (same) {
                return;
            }
        }
        playingEvent = event;
        // The completion listener resets whichever row shows the event at that moment, not
        // necessarily the tapped row, since rebinding may have moved it.
        boolean started = view.touchListener.playSource(event.getFilePath(context), new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (playingRow != null) {
                    showState(playingRow, false);
                }
                playingRow = null;
            }
        });
        // Only a started source marks the row as playing; otherwise the row stays drawn as
        // stopped.
        if (started) {
            playingRow = row;
            showState(row, true);
        }
    }

    public final class RowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView iconView;
        public final TextView timeText;
        public final TextView durationText;
        public final ViewSwitcher switcher;
        public final SeekBar seekBar;
        public Event event;

        public RowHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.listIcon);
            timeText = itemView.findViewById(R.id.listEventDate);
            durationText = itemView.findViewById(R.id.listDuration);
            switcher = itemView.findViewById(R.id.playingSwicher);
            seekBar = itemView.findViewById(R.id.seekbar);
            // Both the icon and the whole row toggle playback through the same handler.
            iconView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            toggle(this);
        }
    }
}
