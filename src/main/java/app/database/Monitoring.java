/*
 * A monitoring session with station, device and baby details, whose end date drives listing,
 * clean-up and display. Static helpers find the most recent session and delete sessions older than
 * a number of days. Deletion goes through deleteWithEvents, which removes each event with its
 * recording file before the session row itself. getDisplayDate builds a relative day and
 * time-of-day label from the end date.
 */
package app.database;

import android.content.Context;
import android.text.format.DateUtils;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.eldalix.android.obvera3g.trial.R;

import app.db.model.DbModel;
import app.db.model.ModelAdapter;
import app.db.property.ConvertedProperty;
import app.db.property.SelectableProperty;
import app.db.query.FromClause;
import app.db.query.SelectQuery;
import app.db.query.SqlCondition;
import app.db.query.ValueCondition;
import app.db.query.WhereClause;
import app.util.TimeFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class Monitoring extends DbModel {

    public long id;

    public String title;

    public String stationName;

    public String stationAddress;

    public Date startDate;

    /**
     * The end of the session: equal to startDate until the session stops (the start-up check
     * closes sessions where it still is).
     */
    public Date date;

    public String deviceId;

    public String deviceName;

    public String babyName;

    /** "_girl" or "_boy", the suffix of the baby-name strings. */
    public String gender;

    /**
     * Start and end begin equal; the end date is moved later when the session stops.
     */
    public Monitoring(String title, String stationName, String stationAddress, Date date) {
        this.title = title;
        this.stationName = stationName;
        this.stationAddress = stationAddress;
        this.startDate = date;
        this.date = date;
    }

    /**
     * With days 0 every session is deleted. Otherwise only sessions whose end date is before now
     * minus that many days are deleted. The count covers each session processed, whatever its
     * delete returned.
     */
    public static int deleteRecordingsOlderThan(int days) {
        List<Monitoring> monitorings;
        if (days == 0) {
            SelectQuery select = new SelectQuery();
            monitorings = new FromClause(select, Monitoring.class).queryList();
        } else {
            Calendar calendar = Calendar.getInstance();
            // Field 5 is Calendar.DATE. The lenient calendar normalises a day below 1 into the
            // previous month: on the 3rd, 7 days gives day -4, which becomes the end of last month
            // at the current time of day.
            calendar.set(5, calendar.get(5) - days);
            SelectQuery select = new SelectQuery();
            SqlCondition[] conditions = new SqlCondition[1];
            ConvertedProperty dateProperty = MonitoringAdapter.dateProperty;
            ValueCondition condition = dateProperty.newCondition();
            // The condition is filled in by hand with a strict "<", so a session ending exactly at
            // the cutoff is kept.
            condition.operation = "<";
            condition.value = calendar.getTime();
            condition.isValueSet = true;
            conditions[0] = condition;
            monitorings = new WhereClause(new FromClause(select, Monitoring.class), conditions).queryList();
        }
        int count = 0;
        for (Monitoring monitoring : monitorings) {
            monitoring.deleteWithEvents();
            count++;
        }
        return count;
    }

    public static Monitoring findLatest() {
        SelectQuery select = new SelectQuery(new SelectableProperty[0]);
        ConvertedProperty dateProperty = MonitoringAdapter.dateProperty;
        SqlCondition[] conditions = new SqlCondition[0];
        WhereClause where = new WhereClause(new FromClause(select, Monitoring.class), conditions);
        where.orderBy(dateProperty, false);
        where.limit = 1;
        return (Monitoring) where.querySingle();
    }

    /**
     * An event of any non-zero type always qualifies. A type 0 event needs both dates and must
     * last at least 10000 ms: a 9.5 s span gives false, a 10 s span gives true.
     */
    public static boolean isLongEnough(Event event) {
        if (event == null) {
            return false;
        }
        return event.type != 0 || event.dateTo.getTime() - event.dateFrom.getTime() >= 10000;
    }

    /**
     * Events are deleted one by one through deleteWithFile, so their recording files go too,
     * before the session row is deleted.
     */
    public final boolean deleteWithEvents() {
        SelectQuery select = new SelectQuery(new SelectableProperty[0]);
        SqlCondition[] conditions = {EventAdapter.monitoringIdProperty.eq(this.id)};
        List<Event> events = new WhereClause(new FromClause(select, Event.class), conditions).queryList();
        for (Event event : events) {
            event.deleteWithFile();
        }
        // Look up the registered adapter on first use
        if (this.modelAdapter == null) {
            ModelAdapter adapter = FlowManager.c(Monitoring.class).modelAdapters.get(Monitoring.class);
            if (adapter == null) {
                FlowManager.h(Monitoring.class, "ModelAdapter");
                throw null;
            }
            this.modelAdapter = adapter;
        }
        ModelAdapter adapter = this.modelAdapter;
        if (adapter.saver == null) {
            adapter.saver = adapter.createSaver();
            adapter.saver.adapter = adapter;
        }
        return adapter.saver.delete(this);
    }

    public final String getDisplayDate(Context context) {
        Calendar calendar = Calendar.getInstance();
        Date date = this.date;
        calendar.setTime(date);
        // Field 11 is HOUR_OF_DAY (0 to 23), which picks the time-of-day suffix below.
        int hour = calendar.get(11);
        long days = TimeFormatter.daysAgo(date);
        // The weekday name uses the locale from the app's resource configuration.
        String format = new SimpleDateFormat("EEEE", context.getResources().getConfiguration().locale).format(date);
        String formatDateTime = DateUtils.formatDateTime(context, date.getTime(), 524312);
        // A difference of 0 or 1 days gives today or yesterday. From 2 to 7 days only the weekday
        // is kept. Beyond 7 days a formatted date is put before the weekday.
        if (days == 0) {
            format = context.getString(R.string.date_today);
        } else if (days == 1) {
            format = context.getString(R.string.date_yesterday);
        } else if (days > 7) {
            format = formatDateTime + ", " + format;
        }
        // The four ranges cover all 24 hours, so a suffix is always added. Example: 3 days ago at
        // 14:00 gives the weekday, a space and the afternoon string.
        if (hour >= 8 && hour < 12) {
            format = new StringBuilder(format).append(" ").append(context.getString(R.string.date_morning)).toString();
        } else if (hour >= 12 && hour < 18) {
            format = new StringBuilder(format).append(" ").append(context.getString(R.string.date_afternoon)).toString();
        } else if (hour >= 18 && hour < 22) {
            format = new StringBuilder(format).append(" ").append(context.getString(R.string.date_evening)).toString();
        } else if (hour >= 22 || hour < 8) {
            format = new StringBuilder(format).append(" ").append(context.getString(R.string.date_night)).toString();
        }
        // Only the first character is upper-cased, so a lower-case weekday name or the today
        // string starts with a capital.
        String substring = format.substring(0, 1);
        String substring2 = format.substring(1);
        return substring.toUpperCase() + substring2;
    }
}
