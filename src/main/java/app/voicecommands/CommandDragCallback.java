package app.voicecommands;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.t1_2;
import androidx.recyclerview.widget.z_2;

import app.database2.VoiceCommand;

import g0.u0_2;

public final class CommandDragCallback extends z_2 {

    public final VoiceCommandsFragment fragment;
    public VoiceCommand previousCommand;
    public VoiceCommand command;

    public CommandDragCallback(VoiceCommandsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Undoes the drag styling on the row. It restores the elevation saved under the tag, then
     * clears the tag and the translation so a recycled view starts flat. After that it drops the
     * selection and reloads the items.
     */
    @Override
    public final void a(@NonNull t1_2 viewHolder) {
        View itemView = viewHolder.itemView;
        int previousElevationTagKey = w0.c_2.item_touch_helper_previous_elevation;
        Object object = itemView.getTag(previousElevationTagKey);
        if (object instanceof Float) {
            u0_2.s(itemView, (Float) object);
        }
        itemView.setTag(previousElevationTagKey, null);
        itemView.setTranslationX(0);
        itemView.setTranslationY(0);

        fragment.adapter.clearSelection();
        fragment.adapter.reloadItems();
    }

}
