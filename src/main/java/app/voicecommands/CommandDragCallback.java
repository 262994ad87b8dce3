/*
 * Lets a user reorder the voice command list by dragging rows up and down, and delete a command by
 * swiping its row left or right. Each drag step in onMove swaps the stored order of two commands
 * and saves both. A swipe in onSwiped deletes the command and its recording file, then posts a
 * list-change event. When the gesture ends, clearView resets the row's view and has the fragment's
 * adapter clear its selection and reload its items.
 */
package app.voicecommands;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.database.VoiceCommand;

import androidx.core.view.ViewCompat;

public final class CommandDragCallback extends ItemTouchHelper.Callback {

    public final VoiceCommandsFragment fragment;
    /**
     * Set by each onMove call to the command at the target position; command holds the one being
     * dragged.
     */
    public VoiceCommand previousCommand;
    public VoiceCommand command;

    public CommandDragCallback(VoiceCommandsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        View itemView = viewHolder.itemView;
        // This tag key holds the elevation a row had before it was lifted. It is restored and
        // cleared, and the translation is zeroed, so a recycled row keeps no drag offset.
        int previousElevationTagKey = androidx.recyclerview.R.id.item_touch_helper_previous_elevation;
        Object object = itemView.getTag(previousElevationTagKey);
        if (object instanceof Float) {
            ViewCompat.setElevation(itemView, (Float) object);
        }
        itemView.setTag(previousElevationTagKey, null);
        itemView.setTranslationX(0);
        itemView.setTranslationY(0);

        // Runs once the drag or swipe is over, after all the single-step swaps made in onMove.
        fragment.adapter.clearSelection();
        fragment.adapter.reloadItems();
    }


    /** Rows are dragged up and down to reorder, and swiped left or right to delete. */
    @Override
    public final int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    /**
     * The dragged command and the one it passes swap their stored order (commandUserOrder) and
     * their places in the list.
     */
    @Override
    public final boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Either position can be negative while a layout is pending. In that case the move is
        // refused and nothing is swapped or saved.
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        java.util.List items = fragment.adapter.items;
        if (from < 0 || to < 0 || from >= items.size() || to >= items.size()) {
            return false;
        }
        this.command = (VoiceCommand) items.get(from);
        this.previousCommand = (VoiceCommand) items.get(to);
        // Swaps the order values. Example: dragged row at index 2 with order 3, target at index 1
        // with order 2; afterwards the dragged command has 2 and the target has 3.
        int order = this.command.commandUserOrder;
        this.command.commandUserOrder = this.previousCommand.commandUserOrder;
        this.previousCommand.commandUserOrder = order;
        // Both rows are written on every step, so a drag across three rows saves six times.
        this.command.save();
        this.previousCommand.save();
        // The backing list is swapped before notifyItemMoved so the adapter's data matches the
        // view it moves.
        java.util.Collections.swap(items, from, to);
        fragment.adapter.notifyItemMoved(from, to);
        return true;
    }

    /** A swiped command is deleted with its recording, and the list is told it changed. */
    @Override
    public final void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        java.util.List items = fragment.adapter.items;
        // A stale or negative position means the row is gone, so nothing is deleted.
        if (position < 0 || position >= items.size()) {
            return;
        }
        VoiceCommand swiped = (VoiceCommand) items.get(position);
        // A command without a recording skips the file deletion and is still removed from the
        // database.
        if (swiped.fileName != null) {
            new java.io.File(swiped.fileName).delete();
        }
        swiped.delete();
        // The adapter's items list is not changed here; only the list-change event is posted.
        app.monitor2.Analytics.tracker.post(new com.eldalix.android.obvera3g.otto.busevent.BusEvents.VoiceCommandListChange(-1L));
    }
}
