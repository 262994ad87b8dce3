/*
 * Caches the fab_command_color_icon button of a color row; ColorAdapter creates one per inflated
 * row and sets its tint, check image and click listener on it.
 */
package app.voicecommands;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.eldalix.android.obvera3g.trial.R;

public final class ColorViewHolder extends RecyclerView.ViewHolder {

    public final FloatingActionButton colorButton;

    public ColorViewHolder(View view) {
        super(view);

        colorButton = (FloatingActionButton) view.findViewById(R.id.fab_command_color_icon);
    }
}
