/*
 * RecyclerView holder for a lullaby row: it keeps the row view, the duration TextView, the
 * timeText view that the adapter fills with the lullaby's name, and the LullabyItem bound to the
 * row.
 */
package app.soundlist;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldalix.android.obvera3g.trial.R;

public final class LullabyViewHolder extends RecyclerView.ViewHolder {
    public final TextView durationText;

    public final TextView timeText;

    public final View itemView;

    /**
     * Set by SoundListAdapter on each bind and read by the row's click listener to know which
     * lullaby to play.
     */
    public LullabyItem item;

    @Override
    public final String toString() {
        return super.toString() + " '" + ((Object) this.timeText.getText()) + "'";
    }

    public LullabyViewHolder(final View itemView) {
        super(itemView);

        this.itemView = itemView;
        this.durationText = (TextView) itemView.findViewById(R.id.lullabyDuration);
        this.timeText = (TextView) itemView.findViewById(R.id.lullabyTime);
    }
}
