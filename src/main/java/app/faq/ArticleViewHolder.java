/*
 * Keeps references to the title, icon and divider views of one inflated row, so the questions list
 * can bind an article without looking up views on each bind.
 */
package app.faq;

import com.eldalix.android.obvera3g.trial.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


public final class ArticleViewHolder extends RecyclerView.ViewHolder {
	public final View dividerView;
	public final ImageView iconView;
	public final TextView titleView;

	public ArticleViewHolder(View view) {
		super(view);
		this.titleView = view.findViewById(R.id.tvText);
		this.iconView = view.findViewById(R.id.icList);
		this.dividerView = view.findViewById(R.id.itemDivider);
	}
}
