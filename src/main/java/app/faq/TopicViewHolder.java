/*
 * Keeps references to the root, title, icon and divider views of one topic row. The root is kept
 * as rowView, so the adapter can attach the topic click listener to the whole row.
 */
package app.faq;

import com.eldalix.android.obvera3g.trial.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


public final class TopicViewHolder extends RecyclerView.ViewHolder {
	public final View dividerView;
	public final ImageView iconView;
	public final View rowView;
	public final TextView titleView;

	public TopicViewHolder(View view) {
		super(view);
		this.rowView = view;
		this.titleView = view.findViewById(R.id.tvText);
		this.iconView = view.findViewById(R.id.icList);
		this.dividerView = view.findViewById(R.id.itemDivider);
	}
}
