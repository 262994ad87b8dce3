/*
 * Handles row clicks for three list adapters, chosen by mode: 0 selects a color in ColorAdapter, 1
 * selects a sound entry in SoundListAdapter and updates the add-command form, and any other value
 * toggles and plays a saved command in SoundListAdapter. Each instance holds the adapter and the
 * row position given at bind time. onClick casts the adapter to the type its mode expects, so an
 * adapter of the wrong type fails with ClassCastException.
 */
package app.voicecommands;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.eldalix.android.obvera3g.otto.busevent.BusEvents;

import app.database.VoiceCommand;
import app.monitor2.Analytics;
import app.soundlist.SoundListAdapter;

public final class ItemClickListener implements View.OnClickListener {

    public final int mode;
    /**
     * Adapter whose selection the click changes; onClick casts it according to mode.
     */
    public final RecyclerView.Adapter holder;
    public final int position;

    public ItemClickListener(RecyclerView.Adapter holder, int position, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        final int position = this.position;
        final RecyclerView.Adapter holder = this.holder;
        switch (this.mode) {
            case 0:
                ColorAdapter colorAdapter = (ColorAdapter) holder;
                // Selection is stored before redrawing, so the rebind moves the check image to
                // this row, and the listener then receives the color resource id at that same
                // index.
                colorAdapter.selectedIndex = position;
                colorAdapter.notifyDataSetChanged();
                if (colorAdapter.listener != null) {
                    colorAdapter.notifyItemChanged(position);
                    colorAdapter.notifyDataSetChanged();
                    Integer color = (Integer) colorAdapter.colors.get(colorAdapter.selectedIndex);
                    colorAdapter.listener.onColorSelected(color, true);
                }
                break;
            case 1:
                SoundListAdapter soundListAdapter = (SoundListAdapter) holder;
                soundListAdapter.selectedIndex = position;
                soundListAdapter.notifyDataSetChanged();
                // The adapter's player is cast to the editor listener here; when it is null only
                // the highlight moves.
                EditorPlayerListener listener = (EditorPlayerListener) soundListAdapter.player;
                if (listener != null) {
                    String sound = ((VoiceCommandEntry) soundListAdapter.items.get(soundListAdapter.selectedIndex)).name;
                    VoiceCommandAddFragment voiceCommandAddFragment = listener.fragment;
                    voiceCommandAddFragment.binding.commandNameInput.setHint(sound);
                    // Save is enabled only once a recording exists; picking a sound alone leaves
                    // the button as it was.
                    if (voiceCommandAddFragment.hasRecording) {
                        voiceCommandAddFragment.setSaveButtonEnabled(true);
                    }
                    soundListAdapter.notifyItemChanged(position);
                    soundListAdapter.notifyDataSetChanged();
                } break;
            default:
                final SoundListAdapter soundListAdapter2 = (SoundListAdapter) holder;
                final int selectedIndex2 = soundListAdapter2.selectedIndex;
                // Clicking the already selected row clears the selection instead of replaying it.
                // For example, with selectedIndex 2, a click on row 2 clears it, while a click on
                // row 4 redraws rows 2 and 4 and plays row 4.
                if (selectedIndex2 == position) {
                    soundListAdapter2.clearSelection();
                }
                else {
                    soundListAdapter2.selectedBackground = RecyclerView.NO_POSITION;
                    soundListAdapter2.notifyItemChanged(selectedIndex2);
                    soundListAdapter2.selectedIndex = position;
                    soundListAdapter2.notifyItemChanged(position);
                    soundListAdapter2.selectedBackground = soundListAdapter2.selectedIndex;
                    // Any playback in progress is stopped before the new file starts, so the
                    // previous command does not keep playing under the new one.
                    if (((VoiceCommandPlayer) soundListAdapter2.player).isPlaying()) {
                        ((VoiceCommandPlayer) soundListAdapter2.player).stopPlaying(null);
                    }
                    final VoiceCommandPlayer player = (VoiceCommandPlayer) soundListAdapter2.player;
                    final VoiceCommand currentCommand = (VoiceCommand) soundListAdapter2.items.get(position);
                    player.currentCommand = currentCommand;
                    final String name = player.currentCommand.fileName;
                    player.playFile(name, null);
                }
                // Both branches post the list-change event with -1 and redraw the current
                // selection row.
                Analytics.tracker.post(new BusEvents.VoiceCommandListChange(-1L));
                soundListAdapter2.notifyItemChanged(soundListAdapter2.selectedIndex);
                break;
        }
    }
}
