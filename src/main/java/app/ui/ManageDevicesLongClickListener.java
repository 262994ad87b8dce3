/*
 * Does the same on a long press: modal multiple choice is turned on and the pressed row is
 * checked, which starts the action mode.
 */
package app.ui;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.eldalix.android.obvera3g.fragment.ManageDevicesFragment;

public final class ManageDevicesLongClickListener implements AdapterView.OnItemLongClickListener {

    public final ManageDevicesFragment fragment;

    public ManageDevicesLongClickListener(ManageDevicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        fragment.getListView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        fragment.getListView().setItemChecked(position, true);

        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
