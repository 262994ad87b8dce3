/*
 * Row click handler for lullaby lists: it asks the adapter's LullabyDialogFragment to play the
 * row's item, then moves the adapter's selection to this row and refreshes the affected rows.
 */
package app.soundlist;

import android.view.View;


public final class LullabyItemClickListener implements View.OnClickListener {

    public final SoundListAdapter adapter;

    public final LullabyViewHolder holder;

    public final int position;

    public LullabyItemClickListener(final SoundListAdapter adapter, final LullabyViewHolder holder, final int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(final View v) {
        SoundListAdapter adapter = this.adapter;
        // With no player attached, the click does nothing, not even a selection change.
        if (adapter.player != null) {
            LullabyDialogFragment player = (LullabyDialogFragment) adapter.player;
            LullabyItem item = this.holder.item;
            LullabyDialogFragment dialog = player;
            dialog.playLullaby(item);

            int pos = this.position;

            if (pos != -1) {
                // Redraws the previously selected row before selectedIndex is overwritten, so its
                // highlight can be cleared.
                adapter.notifyItemChanged(adapter.selectedIndex);
            }

            adapter.selectedIndex = pos;
            adapter.notifyItemChanged(pos);
        }
    }

}
