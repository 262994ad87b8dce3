package androidx.appcompat.widget;

import android.content.DialogInterface;
import android.view.ActionMode;
import android.widget.EditText;

import com.eldalix.android.obvera3g.fragment.ManageDevicesFragment;
import org.jxmpp.jid.BareJid;

/**
 * App class that R8 merged into the androidx.appcompat.widget package. Here: the "yes" button of
 * the rename dialog of ManageDevicesFragment. The new name (the text of the edit field) becomes
 * the roster name of jid on a background thread (RenameDeviceTask); then, on the main thread, the device list
 * is reloaded and the action mode ends (androidx.activity.PostedTask kind 19). h = the fragment, g = the action mode.
 */
public final class d1_2 implements DialogInterface.OnClickListener {
    public final Object h;
    public final BareJid jid;
    public final EditText edit;
    public final Object g;

    public d1_2(ManageDevicesFragment fragment, BareJid jid, EditText edit, ActionMode mode) {
        this.h = fragment;
        this.jid = jid;
        this.edit = edit;
        this.g = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new Thread(new RenameDeviceTask(this, edit.getText().toString().trim())).start();
    }
}
