/*
 * Opens the overflow menu for one command row, anchored on the tapped view. The adapter, context
 * and command are kept on the listener so that the menu-item callback, which is given this
 * listener, can act on that command.
 */
package app.voicecommands;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.eldalix.android.obvera3g.trial.R;

import app.callbacks.DispatchCallback;
import app.database.VoiceCommand;
import app.soundlist.SoundListAdapter;

public final class MoreMenuClickListener implements View.OnClickListener {

    public final SoundListAdapter adapter;

    public final Context context;
    public final VoiceCommand command;

    public MoreMenuClickListener(SoundListAdapter adapter, Context context, VoiceCommand command) {
        this.adapter = adapter;
        this.context = context;
        this.command = command;
    }

    @Override
    public final void onClick(View view) {
        Context context = this.context;
        PopupMenu popupMenu = new PopupMenu(context, view);
        // Menu taps go to a shared callback type that is given this listener and a selector value.
        popupMenu.setOnMenuItemClickListener(new DispatchCallback(this, 14));
        popupMenu.inflate(R.menu.bs_voice_command_more);
        // The clicked view is the anchor, so the popup always has one.
        popupMenu.show();
    }
}
