/*
 * Keeps the fab_command_color_icon button from an inflated item view, so binding code can set its
 * tint, image and click listener without looking it up again.
 */
package app.voicecommands;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.eldalix.android.obvera3g.trial.R;

public final class ColorIconViewHolder extends RecyclerView.ViewHolder {

    public final FloatingActionButton colorButton;

    public ColorIconViewHolder(View view) {
        super(view);

        colorButton = (FloatingActionButton) view.findViewById(R.id.fab_command_color_icon);
    }
}
