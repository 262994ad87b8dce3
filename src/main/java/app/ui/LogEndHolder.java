/*
 * Holds the views of the monitoring end summary row that ActivityLogAdapter binds for view type 2.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldalix.android.obvera3g.trial.R;

public final class LogEndHolder extends RecyclerView.ViewHolder {
	public final TextView titleText;
	public final TextView subtitleText;
	public final TextView awakesText;
	public final TextView dateText;

	public LogEndHolder(ActivityLogAdapter adapter, View view) {
		super(view);
		this.titleText = (TextView) view.findViewById(R.id.listTitle);
		this.subtitleText = (TextView) view.findViewById(R.id.listSubtitle);
		this.awakesText = (TextView) view.findViewById(R.id.listAwakes);
		this.dateText = (TextView) view.findViewById(R.id.listEventDate);
		// Width is padding plus the host's rounded time width, the same rule LogDetailHolder uses,
		// so end and detail rows align.
		int width = this.dateText.getPaddingLeft()
				+ Math.round(adapter.host.getTimeWidth(adapter.compactTime))
				+ this.dateText.getPaddingRight();
		this.dateText.setWidth(width);
	}
}
