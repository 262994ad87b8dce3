package app.faq;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.t1_2;

import app.messaging.ViewIds;

/**
 * Holds the views of one question row, found once here so binding does not repeat findViewById.
 */
public final class ArticleViewHolder extends t1_2 {
	public final View dividerView;
	public final ImageView iconView;
	public final TextView titleView;

	public ArticleViewHolder(View view) {
		super(view);
		this.titleView = view.findViewById(ViewIds.tvText);
		this.iconView = view.findViewById(ViewIds.icList);
		this.dividerView = view.findViewById(ViewIds.itemDivider);
	}
}
