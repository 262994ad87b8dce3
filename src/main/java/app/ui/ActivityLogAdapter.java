/*
 * Feeds a RecyclerView with the activity log: an optional header row, then one row per Event from
 * the list. getItemViewType picks type 0 for the header, 2 for an event of type 3 outside compact
 * mode and 1 otherwise. onCreateViewHolder inflates the matching holder, and onBindViewHolder
 * fills it from the Event and from the host fragment's monitoring data, strings and dispatcher.
 * Every event lookup subtracts headerOffset from the position, and the holders read host,
 * compactTime, headerOffset and events back from this adapter.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.d_2;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.database.Event;
import app.util.TimeFormatter;

import com.eldalix.android.obvera3g.trial.R;

import java.text.DateFormat;
import java.util.Collections;
import java.util.List;

public final class ActivityLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Fragment that supplies the monitoring data, the dispatcher, the awake count and the
	 * localized strings used when binding.
	 */
	public final ActivityLogFragment host;
	public final LayoutInflater inflater;
	/**
	 * When true, every event row uses the detail layout, and times are formatted by
	 * ActivityLogFragment.formatTime instead of DateFormat.
	 */
	public boolean compactTime;
	/**
	 * Rows before the first event: 1 when a header is shown, 0 otherwise; it is subtracted from
	 * adapter positions to index events.
	 */
	public int headerOffset;
	public List events;

	/**
	 * This constructor shows a header row (headerOffset 1) with compactTime off.
	 */
	public ActivityLogAdapter(ActivityLogFragment fragment, FragmentActivity activity, List events) {
		super();
		this.host = fragment;
		this.compactTime = false;
		this.headerOffset = 0;
		this.events = Collections.emptyList();
		this.inflater = LayoutInflater.from(activity);
		this.events = events;
		this.compactTime = false;
		this.headerOffset = 1;
	}

	/**
	 * This constructor shows no header row and takes compactTime from the caller.
	 */
	public ActivityLogAdapter(ActivityLogFragment fragment, FragmentActivity activity, List events, boolean compactTime) {
		super();
		this.host = fragment;
		this.compactTime = false;
		this.headerOffset = 0;
		this.events = Collections.emptyList();
		this.compactTime = compactTime;
		this.inflater = LayoutInflater.from(activity);
		this.events = events;
	}

	@Override
	public final int getItemCount() {
		// For example, 5 events with a header give 6 rows, and adapter position 3 maps to events
		// index 2.
		return this.events.size() + this.headerOffset;
	}

	@Override
	public final int getItemViewType(int position) {
		boolean isHeader = position == 0 && this.headerOffset != 0;
		if (isHeader) {
			return 0;
		}
		// Compact mode returns 1 here, so an event of type 3 is shown in the detail layout through
		// its endpoint branch rather than in the end summary layout.
		if (this.compactTime) {
			return 1;
		}
		Event event = (Event) this.events.get(position - this.headerOffset);
		return event.type == 3 ? 2 : 1;
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ActivityLogFragment frag = this.host;
		if (holder instanceof LogHeaderHolder) {
			LogHeaderHolder headerHolder = (LogHeaderHolder) holder;
			String displayName = frag.monitoring.getDisplayDate(frag.getActivity());
			headerHolder.headerText.setText(displayName);
		} else if (holder instanceof LogEndHolder) {
			LogEndHolder endHolder = (LogEndHolder) holder;
			Event logEvent = (Event) this.events.get(position - this.headerOffset);
			// The summary duration spans the whole monitoring session, from monitoring.startDate
			// to monitoring.date, not the row's own event.
			long startTime = frag.monitoring.startDate.getTime();
			long endTime = frag.monitoring.date.getTime();
			String duration = TimeFormatter.formatSpan(endTime - startTime, true);
			String endTitle = frag.getString(R.string.activity_log_event_monitoring_ended);
			endHolder.titleText.setText(endTitle);
			String endSubtitle = frag.getString(R.string.activity_log_event_monitoring_ended_after, duration);
			endHolder.subtitleText.setText(endSubtitle);
			String awakesInfo = frag.getString(R.string.action_activity_times_awake, frag.awakesCount);
			endHolder.awakesText.setText(awakesInfo);
			String timeText = DateFormat.getTimeInstance(3).format(logEvent.dateFrom);
			endHolder.dateText.setText(timeText);
		} else if (holder instanceof LogDetailHolder) {
			LogDetailHolder detailHolder = (LogDetailHolder) holder;
			int eventIndex = position - this.headerOffset;
			Event logEvent = (Event) this.events.get(eventIndex);
			d_2 dispatcher = frag.dispatcher;
			// A recycled holder may still be stored in the dispatcher's e; it is cleared there
			// when f is set, because this holder is about to show another event.
			if (dispatcher.f != null
					&& detailHolder == (LogDetailHolder) dispatcher.e) {
				dispatcher.e = null;
			}
			// The share button is hidden and the switcher reset on every bind because holders are
			// reused; only the type 1 branch below can show the button again.
			detailHolder.shareButton.setVisibility(View.GONE);
			detailHolder.switcher.setDisplayedChild(0);

			String title = "";
			String timeText;
			// Types 0 and 1 show the switcher and a duration; types 2 and 3 hide the switcher and
			// draw the endpoint icon.
			if (logEvent.type != 2 && logEvent.type != 3) {
				if (logEvent.type == 0) {
					detailHolder.titleText.setGravity(80);
					detailHolder.switcher.setVisibility(View.VISIBLE);
					detailHolder.rowView.setClickable(false);
					detailHolder.iconView.setClickable(false);
					detailHolder.iconLine.setVisibility(View.VISIBLE);
					detailHolder.iconLine2.setVisibility(View.VISIBLE);
					// The name is used when set, with the girl string only when gender equals
					// "_girl" and the boy string for any other value; a null or empty name gives
					// the generic string.
					if (frag.monitoring.babyName != null && !frag.monitoring.babyName.isEmpty()) {
						title = frag.monitoring.gender.equals("_girl") ?
								frag.getString(R.string.ps_baby_slept_girl, frag.monitoring.babyName)
								: frag.getString(R.string.ps_baby_slept_boy, frag.monitoring.babyName);
					} else {
						title = frag.getString(R.string.ps_baby_slept);
					}
					detailHolder.iconView.setImageResource(R.drawable.activity_log_sleeping);
					// Duration in milliseconds from dateFrom to dateTo, e.g. 90000 for an interval
					// of a minute and a half.
					long duration = logEvent.dateTo.getTime() - logEvent.dateFrom.getTime();
					detailHolder.durationText.setText(TimeFormatter.formatShort(duration, false));
				} else if (logEvent.type == 1) {
					detailHolder.titleText.setGravity(80);
					detailHolder.switcher.setVisibility(View.VISIBLE);
					// Only type 1 rows are clickable, matching LogDetailHolder.onClick, which acts
					// only on events of type 1.
					detailHolder.rowView.setClickable(true);
					detailHolder.iconView.setClickable(true);
					detailHolder.iconLine.setVisibility(View.VISIBLE);
					detailHolder.iconLine2.setVisibility(View.VISIBLE);
					if (frag.monitoring.babyName != null && !frag.monitoring.babyName.isEmpty()) {
						title = frag.monitoring.gender.equals("_girl") ?
								frag.getString(R.string.ps_baby_was_awake_girl, frag.monitoring.babyName)
								: frag.getString(R.string.ps_baby_was_awake_boy, frag.monitoring.babyName);
					} else {
						title = frag.getString(R.string.ps_baby_was_awake);
					}
					detailHolder.iconView.setImageResource(R.drawable.activity_log_play);
					detailHolder.iconView.setContentDescription(frag.getString(R.string.button_play));
					long duration = logEvent.dateTo.getTime() - logEvent.dateFrom.getTime();
					detailHolder.durationText.setText(TimeFormatter.formatShort(duration, false));
					d_2 dispatch2 = frag.dispatcher;
					// Rebinding the row whose event id matches f stores this holder as e again, so
					// later clicks in LogDetailHolder.onClick treat it as the current holder; the
					// share button appears only while the player is not playing.
					if (dispatch2.f != null && logEvent.id == ((Event) dispatch2.f).id) {
						dispatch2.e = detailHolder;
						if (((ActivityLogFragment) dispatch2.g).player.isPlaying()) {
							dispatch2.E(detailHolder);
						} else {
							detailHolder.shareButton.setVisibility(View.VISIBLE);
						}
					}
				}
			} else {
				detailHolder.titleText.setGravity(16);
				detailHolder.switcher.setVisibility(View.GONE);
				detailHolder.iconView.setImageResource(R.drawable.activity_log_endpoint);
				detailHolder.rowView.setClickable(false);
				detailHolder.iconView.setClickable(false);
				// Start rows keep only iconLine visible and end rows only iconLine2, while types 0
				// and 1 show both.
				if (logEvent.type == 2) {
					title = frag.getString(R.string.activity_log_event_monitoring_started);
					detailHolder.iconLine.setVisibility(View.VISIBLE);
					detailHolder.iconLine2.setVisibility(View.GONE);
				} else if (logEvent.type == 3) {
					title = frag.getString(R.string.activity_log_event_monitoring_ended);
					detailHolder.iconLine.setVisibility(View.GONE);
					detailHolder.iconLine2.setVisibility(View.VISIBLE);
				}
			}
			detailHolder.titleText.setText(title);

			timeText = compactTime ? ActivityLogFragment.formatTime(logEvent.dateFrom.getTime())
					: DateFormat.getTimeInstance(3).format(logEvent.dateFrom);
			detailHolder.dateText.setText(timeText);
		}
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup par1, int par2) {
		// Stays null for any view type other than 0, 1 or 2; getItemViewType returns only these
		// three.
		RecyclerView.ViewHolder viewHolder = null;
		View view;
		if (par2 == 1) {
			view = this.inflater.inflate(R.layout.fragment_activity_log_detail_row, par1, false);
			viewHolder = new LogDetailHolder(this, view);
		} else if (par2 == 0) {
			view = this.inflater.inflate(R.layout.fragment_activity_log_row_header, par1, false);
			viewHolder = new LogHeaderHolder(view);
		} else if (par2 == 2) {
			view = this.inflater.inflate(R.layout.fragment_activity_log_detail_end, par1, false);
			viewHolder = new LogEndHolder(this, view);
		}
		return viewHolder;
	}
}
