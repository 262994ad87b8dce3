/*
 * Loads one Monitoring row by the id in its arguments and lists that monitoring's filtered events
 * through an ActivityLogAdapter. The player is the MediaPlayer owned by a type-7 ControlHolder and
 * is taken in the constructor, so the base onCreate does not create its own. Playback starts and
 * stops through that holder, while the base class still stops it in onPause and releases it in
 * onDestroy. newInstance stores the three arguments that onCreateView reads back.
 */
package app.ui;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.database.Monitoring;
import app.database.MonitoringAdapter;
import app.db.property.SelectableProperty;
import app.db.query.FromClause;
import app.db.query.SelectQuery;
import app.db.query.SqlCondition;
import app.db.query.WhereClause;
import app.scan.ControlHolder;

import com.eldalix.android.obvera3g.trial.R;

/**
 * The events of one finished (or running) monitoring: a header with its date, one row per event
 * and a summary row at the end. Awake rows play their recording.
 */
public class ActivityLogDetailFragment extends ActivityLogFragment {
    /**
     * Argument keys written by newInstance and read from getArguments in onCreateView.
     */
    public static final String ARG_MONITORING_ID = "monitoringId";
    public static final String ARG_WITH_TOOLBAR = "withToolbar";
    public static final String ARG_IN_SPLIT_VIEW = "inSplitView";

    /** Type-7 holder: its MediaPlayer is this screen's player. */
    public final ControlHolder controlHolder = new ControlHolder(this);
    public ActivityLogAdapter adapter;
    public View rootView;

    public ActivityLogDetailFragment() {
        // Must run in the constructor, before onCreate, so the base class finds player non-null
        // and keeps the holder's player.
        this.player = (MediaPlayer) controlHolder.primary;
        // Moves the playing row's seek bar every 100 ms while playing.
        this.progressRunnable = new androidx.activity.PostedTask(this, 18);
    }

    /**
     * withToolbar: the fragment fills its own screen and shows a toolbar with up navigation;
     * inSplitView: it is the right pane next to the list.
     */
    public static ActivityLogDetailFragment newInstance(long monitoringId, boolean withToolbar, boolean inSplitView) {
        ActivityLogDetailFragment fragment = new ActivityLogDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putLong(ARG_MONITORING_ID, monitoringId);
        arguments.putBoolean(ARG_WITH_TOOLBAR, withToolbar);
        arguments.putBoolean(ARG_IN_SPLIT_VIEW, inSplitView);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_activity_log_detail, container, false);
        Bundle arguments = getArguments();
        // With no arguments the id falls back to 0. When monitoring comes back null, no adapter is
        // set and the list stays empty.
        long monitoringId = arguments != null ? arguments.getLong(ARG_MONITORING_ID) : 0L;
        SqlCondition[] conditions = {MonitoringAdapter.idProperty.eq(monitoringId)};
        monitoring = (Monitoring) new WhereClause(new FromClause(new SelectQuery(new SelectableProperty[0]), Monitoring.class), conditions).querySingle();

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        // The toolbar becomes the activity's action bar only when withToolbar is set and the host
        // is an AppCompatActivity; in every other case it is hidden.
        if (arguments != null && arguments.getBoolean(ARG_WITH_TOOLBAR) && getActivity() instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            toolbar.setTitle(getString(R.string.action_activity_log));
            activity.setSupportActionBar(toolbar);
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        } else {
            toolbar.setVisibility(View.GONE);
        }

        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (monitoring != null) {
            // eventsFor also refreshes awakesCount before the adapter is built.
            adapter = new ActivityLogAdapter(this, getActivity(), eventsFor(monitoring.id));
            recyclerView.setAdapter(adapter);
        }
        return rootView;
    }

    @Override
    public boolean startPlayback(String filePath, MediaPlayer.OnCompletionListener listener) {
        // Replaces the base reset, prepare and start sequence with the holder's playSource and
        // returns its boolean as is.
        return controlHolder.playSource(filePath, listener);
    }

    @Override
    public void stopPlayback() {
        // Stops through the holder instead of the base MediaPlayer calls, then makes the same
        // dispatcher call as the base class when dispatcher.e is set.
        controlHolder.stopPlayback();
        if (dispatcher.e != null) {
            dispatcher.D((LogDetailHolder) dispatcher.e);
        }
    }
}
