/*
 * Subclasses fill recyclerView and monitoring. eventsFor supplies the rows and awakesCount,
 * getTimeWidth sizes the time column, and startPlayback and stopPlayback drive the shared
 * MediaPlayer. The player is created in onCreate unless a subclass set one earlier, stopped on
 * every onPause and released in onDestroy. When playback starts, progressRunnable is posted on the
 * main-thread handler.
 */
package app.ui;

import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.app.d_2;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.database.Event;
import app.database.EventAdapter;
import app.database.Monitoring;
import app.db.property.SelectableProperty;
import app.db.query.FromClause;
import app.db.query.SelectQuery;
import app.db.query.SqlCondition;
import app.db.query.WhereClause;

/**
 * Base of the screens that list the events of one monitoring (ActivityLogDetailFragment, and
 * ActivityLogLiveDialog for the running session): the events, the playback of awake recordings
 * and the width of the time column.
 */
public abstract class ActivityLogFragment extends DialogFragment {
    public RecyclerView recyclerView;
    /** The monitoring whose events are shown. */
    public Monitoring monitoring;
    /**
     * Bound to the main looper, so posted runnables such as progressRunnable run on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public MediaPlayer player;
    public final d_2 dispatcher = new d_2(null, null, this, 21);
    /** Number of awake events among those loaded by eventsFor. */
    public int awakesCount;
    /** Moves the playing row's seek bar; null where the screen has none. */
    public Runnable progressRunnable;

    /** The time as H:mm, e.g. 7:05. */
    public static String formatTime(long millis) {
        // A new formatter is built on every call with the default locale and time zone; H is the
        // 24-hour hour without padding, so 19:05 stays 19:05.
        return new SimpleDateFormat("H:mm").format(new Date(millis));
    }

    /**
     * The events of a monitoring in time order. Sleeping spans shorter than 10 s are left out (see
     * Monitoring.isLongEnough); awake events are counted in awakesCount.
     */
    public List eventsFor(long monitoringId) {
        SqlCondition[] conditions = {EventAdapter.monitoringIdProperty.eq(monitoringId)};
        // Selects the monitoring's events, then sorts them by start time, with the id breaking
        // ties so that events starting at the same moment keep a stable order.
        WhereClause where = new WhereClause(new FromClause(new SelectQuery(new SelectableProperty[0]), Event.class), conditions);
        where.orderBy(EventAdapter.dateFromProperty, true);
        where.orderBy(EventAdapter.idProperty, true);
        List events = new ArrayList();
        int awakes = 0;
        for (Object item : where.queryList()) {
            Event event = (Event) item;
            // Type 0 events missing either date are dropped before isLongEnough is reached; events
            // of every other type are always kept.
            if (event.type == 0 && (event.dateFrom == null || event.dateTo == null || !Monitoring.isLongEnough(event))) {
                continue;
            }
            if (event.type == 1) {
                awakes++;
            }
            events.add(event);
        }
        // Overwritten on every call, so it counts only the list loaded last.
        this.awakesCount = awakes;
        return events;
    }

    /** Width in pixels of the widest time text of the list (compact H:mm or the locale's short time). */
    public float getTimeWidth(boolean compact) {
        Paint paint = new Paint();
        // Converts 14 sp to pixels for this screen's density and font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        Calendar calendar = Calendar.getInstance();
        // 23:58 gives a two-digit hour and a two-digit minute. In a 12-hour locale the short
        // format yields something like 11:58 PM.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 58);
        String sample = compact ? formatTime(calendar.getTimeInMillis()) : DateFormat.getTimeInstance(DateFormat.SHORT).format(calendar.getTime());
        return paint.measureText(sample);
    }

    /** Width of the time column next to the header icon. */
    public float measureHeaderWidth(boolean compact) {
        return getTimeWidth(compact);
    }

    /** Shows or hides the list when its fade animation ends (see AnimationEndListener). */
    public void applyVisibility(boolean visible) {
        if (recyclerView != null) {
            recyclerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Starts the file on player; false when it cannot be prepared. */
    public boolean startPlayback(String filePath, MediaPlayer.OnCompletionListener listener) {
        try {
            // reset puts the player back into the idle state, which setDataSource needs after an
            // earlier file.
            player.reset();
            player.setDataSource(filePath);
            // prepare blocks until the file is ready. An IOException returns false before any
            // listener is set or playback starts.
            player.prepare();
        } catch (IOException e) {
            return false;
        }
        player.setOnCompletionListener(listener);
        player.start();
        if (progressRunnable != null) {
            handler.post(progressRunnable);
        }
        return true;
    }

    /** Stops playback and shows the playing row as stopped. */
    public void stopPlayback() {
        if (player == null) {
            return;
        }
        // stop is called only while playing; reset then brings the player back to idle so
        // startPlayback can load the next file.
        if (player.isPlaying()) {
            player.stop();
        }
        player.setOnCompletionListener(null);
        player.reset();
        if (dispatcher.e != null) {
            dispatcher.D((LogDetailHolder) dispatcher.e);
        }
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass may already have set player in its constructor; a new one is made only when
        // none was set.
        if (player == null) {
            player = new MediaPlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping on pause keeps a recording from playing while the screen is hidden.
        stopPlayback();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // After release the player cannot be used again; a new fragment instance gets its own
            // player in onCreate.
            player.release();
        }
    }
}
