/*
 * Supplies VoiceCommand rows to a RecyclerView, each shown in a new VoiceCommandView with a
 * CommandItemClickListener on its rlVoiceCommands layout. The adapter also holds selection state
 * that the click listener reads and updates. selectedHolder is the row currently selected, and
 * pendingPosition names a row that should come back selected the next time it is bound.
 */
package app.voicecommands;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import com.eldalix.android.obvera3g.view.VoiceCommandView;

import java.util.ArrayList;
import java.util.List;

import pl.tajchert.waitingdots.DotsTextView;

 public final class CommandAdapter extends RecyclerView.Adapter<CommandViewHolder> {
    public final CommandClickHandler callback;
    public final Context context;
    /**
     * Raw list whose elements must each be a VoiceCommand, because onBindViewHolder casts them;
     * the constructor replaces this initial empty list.
     */
    public List commands = new ArrayList<>();
     public boolean highlightEnabled;
     /**
      * -1 means no row is pending; a matching bind selects that row once and resets this to -1.
      */
     public int pendingPosition = -1;
     public CommandViewHolder selectedHolder;

    public CommandAdapter(Context context, List commands, CommandClickHandler callback) {
        this.commands = commands;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public final int getItemCount() {
        return commands.size();
    }

    @Override
    public final void onBindViewHolder(CommandViewHolder holder, int i) {
        CommandViewHolder holder1 = holder;
        VoiceCommand item = (VoiceCommand) this.commands.get(i);
        holder1.command = item;
        VoiceCommandView voiceCommandveiw = holder1.itemView;
        voiceCommandveiw.setUpCommandItem(item);
        // When highlightEnabled is set, every bound row's title and waiting dots take the view's
        // description color.
        if (this.highlightEnabled) {
            VoiceCommandView voiceCommandView = holder1.itemView;
            ((TextView)voiceCommandView.binding.titleText).setTextColor(voiceCommandView.descriptionColor);
            ((DotsTextView)voiceCommandView.binding.waitingDots).setTextColor(voiceCommandView.descriptionColor);
        }
        if (this.pendingPosition == i) {
            voiceCommandveiw.hideCommand(false);
            this.selectedHolder = holder1;
            this.pendingPosition = -1;
        }
        // A new listener is attached on each bind, so a click acts on this holder and the command
        // just stored in it.
        holder1.voiceCommandsLayout.setOnClickListener(new CommandItemClickListener(this, holder1));
    }

    @Override
    public final CommandViewHolder onCreateViewHolder(ViewGroup recyclerView, int i) {
        VoiceCommandView itemView = new VoiceCommandView(this.context);
        return new CommandViewHolder(itemView);
    }
}
