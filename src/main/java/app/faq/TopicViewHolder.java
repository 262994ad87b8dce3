package app.faq;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.t1_2;

import app.messaging.ViewIds;

/**
 * Holds one topic row. rowView is the whole item view, and FaqAdapter puts the click listener on
 * it.
 */
public final class TopicViewHolder extends t1_2 {
	public final View dividerView;
	public final ImageView iconView;
	public final View rowView;
	public final TextView titleView;

	public TopicViewHolder(View view) {
		super(view);
		this.rowView = view;
		this.titleView = view.findViewById(ViewIds.tvText);
		this.iconView = view.findViewById(ViewIds.icList);
		this.dividerView = view.findViewById(ViewIds.itemDivider);
	}
}
