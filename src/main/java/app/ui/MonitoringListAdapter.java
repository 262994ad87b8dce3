/*
 * setEntries rebuilds the headers map from the entries' end dates, getItemCount and
 * getItemViewType read that map, and entryIndexFor turns an adapter position back into an index in
 * entries. onBindViewHolder fills entry rows with the date, time span, duration and a time-of-day
 * icon, and in two-pane mode it highlights the fragment's activatedPosition. setEntries does not
 * notify the RecyclerView itself, so refresh has to follow it.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.database.Monitoring;

import com.eldalix.android.obvera3g.fragment.ActivityLogListFragment;
import com.eldalix.android.obvera3g.trial.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.util.TimeFormatter;

/**
 * Interleaves day-group header rows with monitoring entries. headers maps an adapter position to
 * the TextHolder shown there.
 */
public final class MonitoringListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ActivityLogListFragment fragment;
    public final LayoutInflater inflater;
    public final int selectedBackgroundRes;
    /**
     * Holds the caller's list itself, because setEntries stores the reference it is given.
     */
    public List entries = Collections.emptyList();
    /**
     * Keys are Integer adapter positions and values are TextHolder titles; the map's size is the
     * number of header rows.
     */
    public final HashMap headers = new HashMap();

    public MonitoringListAdapter(ActivityLogListFragment fragment, FragmentActivity context, List entries) {
        super();
        this.fragment = fragment;
        inflater = LayoutInflater.from(context);
        // Runs before selectedBackgroundRes is set, which setEntries does not use; the fragment
        // must already have an activity at this point.
        setEntries(entries);
        TypedValue outValue = new TypedValue();
        // Resolves the theme's selectableItemBackground to a drawable resource id, which becomes
        // the background of rows that are not activated.
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        selectedBackgroundRes = outValue.resourceId;
    }

    @Override
    public final int getItemCount() {
        // The row count includes the inserted header rows.
        return entries.size() + headers.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // View type 1 is a header and 2 is an entry row, decided by whether headers has the
        // adapter position as a key.
        TextHolder header = (TextHolder) headers.get(position);
        // The int position is boxed to Integer for the lookup, the same key type that setEntries
        // puts.
        if (header != null) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * A header is added each time the title differs from the previous entry's title. Entries
     * therefore need to be in date order, or the same group gets a second header.
     */
    public final void setEntries(List entries) {
        this.entries = entries;
        headers.clear();
        String currentHeader = "";
        int headerCount = 0;
        for (int i = 0; i < entries.size(); i++) {
            Monitoring entry = (Monitoring) entries.get(i);
            // getActivity() must return the host while entries are set; the application context is
            // used only for string lookups.
            Context context = fragment.getActivity().getApplicationContext();
            // Group entries by how many days ago they ended
            long days = TimeFormatter.daysAgo(entry.date);
            String title;
            // Groups by day: 0 is today, 1 yesterday, up to 7 the last 7 days, up to 30 the last
            // month, anything else older.
            if (days == 0L) {
                title = context.getString(R.string.date_today);
            } else if (days == 1L) {
                title = context.getString(R.string.date_yesterday);
            } else if (days <= 7L) {
                title = context.getString(R.string.date_last_7_days);
            } else if (days <= 30L) {
                title = context.getString(R.string.date_last_month);
            } else {
                title = context.getString(R.string.date_older);
            }
            if (!currentHeader.equals(title)) {
                currentHeader = title;
                // The key counts the headers already placed. For entries today, today, yesterday,
                // headers go to 0 and 3 (0+0, 1+2), and the entries go to 1, 2 and 4.
                headers.put(headerCount + i, new TextHolder(currentHeader));
                headerCount++;
            }
        }
    }

    /** Redraws one row (e.g. when the activated row moves). */
    public final void refreshItem(int position) {
        notifyItemChanged(position);
    }

    /** Redraws every row after setEntries. */
    public final void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Subtracts the headers at or before the position. With headers at 0 and 3, position 4 gives 4
     * - 2 = 2. This is only meaningful for entry positions.
     */
    public final int entryIndexFor(final int position) {
        int headers = 0;
        // A HashMap keeps its keys in no order, so every header key is checked against the
        // position.
        for (Object key : this.headers.keySet()) {
            if ((Integer) key <= position) {
                headers++;
            }
        }
        return position - headers;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Type 2 gets the entry row layout, and any other type, which means 1, gets the header
        // layout.
        if (viewType == 2) {
            viewHolder = new ActivityLogViewHolder(this, inflater.inflate(R.layout.fragment_activity_log_row, parent, false));
        } else {
            viewHolder = new HeaderViewHolder(inflater.inflate(R.layout.fragment_activity_log_row_header, parent, false));
        }
        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ActivityLogViewHolder) {
            final int entryIndex = entryIndexFor(position);
            Monitoring entry = (Monitoring) entries.get(entryIndex);
            final Calendar cal = Calendar.getInstance();
            cal.setTime(entry.date);
            // The hour comes from entry.date, the end time, in the default time zone. A monitoring
            // ending at 21:30 shows the evening icon, and one ending at 22:00 shows the night
            // icon.
            final int hr = cal.get(Calendar.HOUR_OF_DAY);
            int icon;
            // The ranges are half-open: 8–11 is morning, 12–17 afternoon, 18–21 evening, and every
            // other hour is night.
            if (hr >= 8 && hr < 12) {
                // Morning
                icon = R.drawable.activity_log_morning;
            } else if (hr >= 12 && hr < 18) {
                // Afternoon
                icon = R.drawable.activity_log_afternoon;
            } else if (hr >= 18 && hr < 22) {
                // Evening
                icon = R.drawable.activity_log_evening;
            } else { // hr in <22; 08)
                // Night
                icon = R.drawable.activity_log_night;
            }
            final String header = entry.getDisplayDate(fragment.getActivity());
            // Start and end times are written in the locale's short time format and joined by a
            // dash.
            final String fromTo = DateFormat.getTimeInstance(DateFormat.SHORT).format(entry.startDate) + " - " + DateFormat.getTimeInstance(DateFormat.SHORT).format(entry.date);
            // The duration is end minus start, in milliseconds.
            final String duration = TimeFormatter.formatDuration(entry.date.getTime() - entry.startDate.getTime(), true);

            final ActivityLogViewHolder vh = (ActivityLogViewHolder) holder;
            vh.headerView.setText(header);
            vh.textView.setText(fromTo);
            vh.durationView.setText(duration);
            vh.iconView.setImageResource(icon);
            // Rows are highlighted only in two-pane mode.
            if (!fragment.isSinglePane) {
                // activatedPosition is compared with the adapter position, which counts header
                // rows, so it has to be stored as an adapter position too.
                if (position == fragment.activatedPosition) {
                    vh.itemView.setBackgroundColor(fragment.getResources().getColor(R.color.activity_log_color_selected_row));
                    // The flag is cleared after one post, so the runnable is posted only on the
                    // first bind of the activated row.
                    if (fragment.hasActivatedPosition) {
                        // The scroll is posted so it runs after this bind finishes, and it reads
                        // the holder's position at run time in case the row has moved.
                        new Handler().post(() -> fragment.recyclerView.scrollToPosition(vh.getAdapterPosition()));
                        fragment.hasActivatedPosition = false;
                    }
                } else {
                    // Rows that are not activated get the selectable background back, which also
                    // clears the highlight from a recycled holder.
                    vh.itemView.setBackgroundResource(selectedBackgroundRes);
                }
            }
        } else if (holder instanceof HeaderViewHolder) {
            // getItemViewType returned 1 only for positions that are header keys, so this lookup
            // finds a TextHolder.
            final TextHolder text = (TextHolder) headers.get(position);
            ((HeaderViewHolder) holder).headerView.setText(text.text);
        }
    }
}
