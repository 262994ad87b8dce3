/*
 * Holds one voice command row: the VoiceCommandView itself, its rlVoiceCommands layout that
 * receives the click listener, and the VoiceCommand last bound to it, which is null until the
 * adapter binds the row.
 */
package app.voicecommands;

import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.eldalix.android.obvera3g.trial.R;
import com.eldalix.android.obvera3g.view.VoiceCommandView;

public final class CommandViewHolder extends RecyclerView.ViewHolder {
    public VoiceCommand command;
    public final VoiceCommandView itemView;
    public final RelativeLayout voiceCommandsLayout;

    public CommandViewHolder(VoiceCommandView view) {
        super(view);
        itemView = view;
        voiceCommandsLayout = (RelativeLayout) view.findViewById(R.id.rlVoiceCommands);
    }
}
