/*
 * Turns a plain row tap into the start of a selection. The list is switched to modal multiple
 * choice and the tapped row is checked, which in that mode starts the contextual action mode.
 */
package app.ui;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.eldalix.android.obvera3g.fragment.ManageDevicesFragment;

public final class ManageDevicesItemClickListener implements AdapterView.OnItemClickListener {

    public final ManageDevicesFragment fragment;

    public ManageDevicesItemClickListener(ManageDevicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        fragment.getListView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        fragment.getListView().setItemChecked(position, true);

    }
}
