/*
 * Holds the header TextView of a list row, looked up once by id when the holder is created so
 * binding can set its text directly.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldalix.android.obvera3g.trial.R;

public final class HeaderViewHolder extends RecyclerView.ViewHolder {
    public final TextView headerView;

    public HeaderViewHolder(View view) {
        super(view);
        this.headerView = (TextView) view.findViewById(R.id.listHeader);
    }
}
