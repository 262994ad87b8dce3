/*
 * Binds one row of the playable command list and owns its progress loop. The constructor looks up
 * the row's views, creates a handler and a kind-0 ActionRunnable that ticks the seek bar and time
 * label, and attaches the seek bar listener. The command field must be set before showDefaultState
 * is called, because that method reads the command's icon and name. showDefaultState ends the loop
 * and returns the row to its idle look.
 */
package app.voicecommands;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.eldalix.android.obvera3g.trial.R;

import app.database.VoiceCommand;
import app.soundlist.SoundListAdapter;

public final class VoiceCommandViewHolder extends RecyclerView.ViewHolder {
    public final SoundListAdapter adapter;
    public final TextView commandName;
    public final TextView commandDuration;
    public final FloatingActionButton fabCommand;
    public final SeekBar seekBar;
    public final LinearLayout commandRow;
    public final ImageView moreButton;
    public final TextView timeLeftView;
    public final Handler handler;
    /**
     * Posting this to handler starts the loop; it reposts itself every 10 ms until removed.
     */
    public final ActionRunnable progressUpdater;
    public VoiceCommand command;

    public VoiceCommandViewHolder(SoundListAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.commandName = (TextView) view.findViewById(R.id.commandName);
        this.commandDuration = (TextView) view.findViewById(R.id.commandNameDuration);
        this.fabCommand = (FloatingActionButton) view.findViewById(R.id.fab_command);
        this.seekBar = (SeekBar) view.findViewById(R.id.voiceCommandsSeekBar);
        this.commandRow = (LinearLayout) view.findViewById(R.id.commandRow);
        this.moreButton = (ImageView) view.findViewById(R.id.voiceCommandMore);
        this.timeLeftView = (TextView) view.findViewById(R.id.voiceCommandTimeLeftView);
        this.handler = new Handler();
        this.progressUpdater = new ActionRunnable(0, this, adapter);
        this.seekBar.setOnSeekBarChangeListener(new CommandSeekBarListener(this));
    }

    public final void showDefaultState() {
        // Removing the pending tick first keeps the loop from redrawing the progress views after
        // they are hidden.
        this.handler.removeCallbacks(this.progressUpdater);
        this.seekBar.setVisibility(View.GONE);
        this.timeLeftView.setVisibility(View.GONE);
        TextView commandName = this.commandName;
        commandName.setVisibility(View.VISIBLE);
        String icon = this.command.icon;
        // The icon name is mapped to a drawable by the adapter's static lookup.
        int iconRes = SoundListAdapter.iconForCommand(icon);
        this.fabCommand.setImageResource(iconRes);
        commandName.setText(this.command.name);
    }

    @Override
    public final String toString() {
        // Appends the shown command name in single quotes to the default ViewHolder description.
        return super.toString() + " '" + this.commandName.getText() + "'";
    }

}
