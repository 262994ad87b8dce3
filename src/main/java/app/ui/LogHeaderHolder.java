/*
 * Holds the single text view of the header row, which ActivityLogAdapter fills with the
 * monitoring's display date.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldalix.android.obvera3g.trial.R;

public final class LogHeaderHolder extends RecyclerView.ViewHolder {
	public final TextView headerText;

	public LogHeaderHolder(View view) {
		super(view);
		this.headerText = (TextView) view.findViewById(R.id.listHeader);
	}
}
