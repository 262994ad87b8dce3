/*
 * Updates the command list's selection in response to playback state, with the mode chosen by
 * targetClass. Mode 0 handles a stop: if the selected row shows the given command and is still
 * playing, its view finishes playing, and the selection is cleared either way. Other modes handle
 * a start. A row already playing the same command is left alone, and a row playing another one is
 * finished. The row whose command id matches is then marked pending and redrawn.
 */
package app.voicecommands;

import java.util.List;

import com.eldalix.android.obvera3g.view.VoiceCommandView;
import playback.CommandItem;

public final class FragmentActionRunnable implements Runnable {
    public final int targetClass;
    public final VoiceCommandDialog fragment;
    public final CommandItem commandState;

    public FragmentActionRunnable(VoiceCommandDialog fragment, CommandItem commandState, int targetClass) {
        this.targetClass = targetClass;
        this.fragment = fragment;
        this.commandState = commandState;
    }

    @Override
    public final void run() {
        CommandItem commandState = this.commandState;
        switch (targetClass) {
            case 0: {
                CommandAdapter adapter = this.fragment.adapter;
                if (adapter != null) {
                    CommandViewHolder selected = adapter.selectedHolder;
                    if (selected != null) {
                        // This is a reference comparison, so the row must hold this exact item,
                        // not merely one with the same id.
                        if (selected.command == commandState) {
                            VoiceCommandView commandView = selected.itemView;
                            if (!commandView.stopped) {
                                commandView.finishPlaying();
                            }
                        }

                        adapter.selectedHolder = null;
                    }
                }
                return;
            }
            default: {
                CommandAdapter adapter = this.fragment.adapter;
                if (adapter != null && commandState != null) {
                    CommandViewHolder selected = adapter.selectedHolder;
                    if (selected != null) {
                        CommandItem selectedCommand = selected.command;
                        VoiceCommandView commandView = selected.itemView;
                        if (commandState == selectedCommand && !commandView.stopped) {
                            return;
                        }

                        if (commandState != selectedCommand && !commandView.stopped) {
                            commandView.finishPlaying();
                        }

                        adapter.selectedHolder = null;
                    }

                    int position = 0;
                    // Position counts list entries, so a match at index 2 sets pendingPosition to
                    // 2 and redraws only that row; with no match, nothing is marked.
                    for (CommandItem item : (List<CommandItem>) adapter.commands) {
                        if (item.id.equals(commandState.id)) {
                            adapter.pendingPosition = position;
                            adapter.notifyItemChanged(position);
                            return;
                        }
                        position++;
                    }
                    return;
                }
                return;
            }
        }
    }
}
