package app.voicecommands;

import android.content.Context;
import android.view.View;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;

import com.eldalix.android.obvera3g.trial.R;

import app.actions.MenuItemActions;
import app.database2.VoiceCommand;
import app.soundlist.SoundListAdapter;

/**
 * Shows the per-command overflow menu, anchored to the clicked view.
 */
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
        // A new popup is built on every click. The clicked view is its anchor.
        PopupMenu popupMenu = new PopupMenu(context, view);
        popupMenu.mMenuItemClickListener = new MenuItemActions(this, 14);
        new SupportMenuInflater(context).inflate(R.menu.bs_voice_command_more, (MenuBuilder) popupMenu.mMenu);
        MenuPopupHelper popupHelper = (MenuPopupHelper) popupMenu.mPopup;
        boolean shown;
        // Shows the menu only if it is not already visible. An anchor is required, and its absence
        // is reported below rather than ignored.
        if (!popupHelper.isShowing()) {
            View anchor = popupHelper.mAnchorView;
            shown = false;
            if (anchor != null) {
                popupHelper.showPopup(0, 0, false, false);
                shown = true;
            }
        } else {
            shown = true;
        }
        if (!shown) {
            throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
        }
    }
}
