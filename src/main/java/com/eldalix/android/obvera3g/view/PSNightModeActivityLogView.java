/*
 * Lists recent long events of the current monitoring session in a RecyclerView. The constructor
 * binds the title and list, then queries Event rows of the active Monitoring with type 1 that last
 * at least 5000, capped at three. It hides the whole view when nothing matches. onEventMainThread
 * reads each new event back from the database and, if it is long enough and has audio, posts it to
 * the adapter through the handler.
 */
package com.eldalix.android.obvera3g.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldalix.android.obvera3g.otto.busevent.BusEvents;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;

import java.util.List;

import app.scan.ControlHolder;
import app.database.Event;
import app.database.EventAdapter;
import app.database.Monitoring;
import app.database.MonitoringRecorder;
import app.db.property.ColumnProperty;
import app.db.property.ConvertedProperty;
import app.db.property.SelectableProperty;
import app.db.query.ConditionGroup;
import app.db.query.FromClause;
import app.db.query.SelectQuery;
import app.db.query.SqlCondition;
import app.db.query.ValueCondition;
import app.db.query.WhereClause;

public class PSNightModeActivityLogView extends LinearLayout {

  public boolean unusedFlag;
  public boolean pendingFlag;
  public final androidx.appcompat.app.d_2 sizeRunnable = new androidx.appcompat.app.d_2(this, 24);
  public ActivityLogAdapter adapter;
  public final ControlHolder touchListener = new ControlHolder(this);
  /**
   * The two ActivityLogRunnables differ only in the number passed, 0 here and 1 for showRunnable.
   */
  public final ActivityLogRunnable hideRunnable = new ActivityLogRunnable(this, 0);
  public final Handler handler = new Handler();
  public final ActivityLogRunnable showRunnable = new ActivityLogRunnable(this, 1);
  public float iconWidth;
  /**
   * iconWidth and iconPadding are read from dimension resources at the end of setup; on the early
   * returns they stay 0.
   */
  public int iconPadding;
  // The log list and its title, as the ButterKnife binding sets them.
  public RecyclerView mRecyclerView;
  public TextView activityLogTitle;
  public static final int defaultCount = 0;

  public PSNightModeActivityLogView(Context context, AttributeSet attrs) {
    super(context, attrs);

    View.inflate(context, R.layout.view_ps_nightmode_activitylog, this);

    // missingId always names the view about to be looked up, so the exception reports the first
    // one the layout lacks.
    int missingId = R.id.activityLogTitle;
    TextView titleView = (TextView) findViewById(R.id.activityLogTitle);
    if (titleView != null) {
      missingId = R.id.activitylogScrollView;
      RecyclerView listView = (RecyclerView) findViewById(R.id.activitylogScrollView);
      if (listView != null) {
        androidx.appcompat.app.d_2 logViews = new androidx.appcompat.app.d_2(this, titleView, listView, 20, 0);

        // nothing to show without a running monitor service
        if (MonitorService.monitoringController == null) {
          // Returning here leaves adapter null and the view's visibility as the layout set it.
          return;
        }

        ((RecyclerView) logViews.g).setItemAnimator(new DefaultItemAnimator());

        RecyclerView recyclerView = (RecyclerView) logViews.g;
        getContext();
        // The custom layout manager swallows index errors raised while laying out children.
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));

        ((RecyclerView) logViews.g).setOnTouchListener(new com.google.android.material.search.NightModeTouchListener(3));

        MonitoringRecorder m = MonitorService.monitoringController.eventRecorder;
        // With no event recorder there is no session to query, so adapter stays null.
        if (m == null) return;

        long id = m.monitoring.id;

        SelectableProperty[] nothing = new SelectableProperty[0];
        SelectQuery select = new SelectQuery(nothing);
        FromClause from = new FromClause(select, Event.class);
        // The first condition restricts rows to the current session's monitoring id.
        SqlCondition[] conditions = {EventAdapter.monitoringIdProperty.eq(id)};
        WhereClause where = new WhereClause(from, conditions);

        // events lasting at least 5000 (dateTo - dateFrom >= 5000)
        ColumnProperty dateTo = EventAdapter.dateToProperty;
        ConvertedProperty dateFrom = EventAdapter.dateFromProperty;
        // For example, dateFrom 20000 with dateTo 26000 gives 6000 and passes, while dateTo 23000
        // gives 3000 and is dropped.
        ColumnProperty duration = dateTo.minus(dateFrom);
        Long minDuration = 5000L;
        ValueCondition longEnough = duration.newCondition();
        longEnough.operation = ">=";
        longEnough.value = minDuration;
        longEnough.isValueSet = true;

        ConditionGroup group = where.conditionGroup;
        // Both extra conditions go into the group that already holds the monitoring id condition.
        group.add(longEnough);
        group.add(EventAdapter.typeProperty.eq(1));
        where.orderBy(dateFrom, false);
        where.limit = 3;
        where.orderBy(EventAdapter.idProperty, false);
        // The initial list is ordered by dateFrom and then by id, and holds at most three rows.
        List logItems = where.queryList();

        // show only if at least 1 item
        if (logItems.size() < 1) {
          // GONE also removes the view from layout, so an empty log takes no space.
          setVisibility(GONE);
        } else {
          setVisibility(VISIBLE);
        }

        adapter = new ActivityLogAdapter(this, context, logItems);

        ((RecyclerView) logViews.g).setAdapter(adapter);

        iconWidth = getResources().getDimension(R.dimen.nightmode_activitylog_icon_play_width);
        iconPadding = (int) getResources().getDimension(R.dimen.nightmode_activitylog_playing_icon_padding);
        return;
      }
    }
    String message = "Missing required view with ID: ".concat(getResources().getResourceName(missingId));
    throw new NullPointerException(message);
  }



  /**
   * Reads the event back by id, so the checks use the stored row rather than the object carried by
   * the bus event. It returns early for events that are too short or have no audio, for example
   * audioLength 0.
   */
  public void onEventMainThread(BusEvents.NewMonitoringEvent e) {
    SelectableProperty[] nothing = new SelectableProperty[0];
    SelectQuery select = new SelectQuery(nothing);
    FromClause from = new FromClause(select, Event.class);
    SqlCondition[] conditions = {EventAdapter.idProperty.eq(e.event.id)};
    final Event dbEvent = (Event) new WhereClause(from, conditions).querySingle();

    if (!Monitoring.isLongEnough(dbEvent) || dbEvent.audioLength <= 0) {
      // audio too short, break
      return;
    }

    // Posting runs the adapter update on the handler's thread, the one the view was built on,
    // after the current message finishes.
    handler.post(() -> adapter.addEvent(dbEvent));
  }

  /**
   * LinearLayoutManager that catches IndexOutOfBoundsException from a layout pass, so the failed
   * pass is dropped instead of the exception escaping.
   */
  public static class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
      super(context);
    }

    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
      try {
        super.onLayoutChildren(recycler, state);
      } catch (IndexOutOfBoundsException e) {
        // index errors raised during layout are ignored
      }
    }
  }
}
