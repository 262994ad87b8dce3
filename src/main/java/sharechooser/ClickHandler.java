/*
 * Routes every touch on the share chooser to the owner view and the model. Row clicks map list
 * positions back to model indexes with the same shift ChooserAdapter uses. Every path that starts
 * an activity goes through chooseActivity, so the choice is recorded in the history before the
 * launch.
 */
package sharechooser;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.eldalix.android.obvera3g.view.shareeverywhere.ShareView;

/**
 * Clicks of the share chooser: the expand button opens the list, the default button starts the
 * default activity (a long press picks a new default from the list), a list row starts its
 * activity or, while picking, makes it the default, and the footer shows every activity.
 */
public final class ClickHandler implements View.OnClickListener, View.OnLongClickListener,
        AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {

    public final ShareView owner;

    public ClickHandler(ShareView owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChooserAdapter adapter = owner.adapter;
        // The footer keeps the popup open and shows it again with no row limit.
        if (adapter.getItemViewType(position) == ChooserAdapter.ITEM_VIEW_TYPE_FOOTER) {
            owner.showPopup(Integer.MAX_VALUE);
            return;
        }
        owner.dismissPopup();
        // defaultShown is set by a long press on the default button and cleared by the expand
        // button.
        if (owner.defaultShown) {
            // Picking a new default: row 0 already is the default.
            if (position > 0) {
                adapter.dataModel.setDefaultActivity(position);
            }
        } else {
            // Without the default row the list starts at model index 1.
            int index = adapter.hasDefault ? position : position + 1;
            // Example: with the default left out, row 0 starts the activity at model index 1.
            start(adapter.dataModel.chooseActivity(index));
        }
    }

    @Override
    public void onClick(View view) {
        if (view == owner.defaultButtonContainer || view == owner.defaultImage) {
            owner.dismissPopup();
            ResolveInfo defaultActivity = owner.adapter.getDefaultActivity();
            if (defaultActivity != null) {
                ListenerState model = owner.adapter.dataModel;
                // The default is model index 0 and is found by identity; choosing it also adds a
                // history record.
                start(model.chooseActivity(model.getActivityIndex(defaultActivity)));
            }
        } else if (view == owner.expandButtonContainer || view == owner.expandImage) {
            // Opening the list from the expand button always leaves picking mode first.
            owner.defaultShown = false;
            owner.showPopup(owner.initialActivityCount);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (view == owner.defaultButtonContainer || view == owner.defaultImage) {
            // With no rows there is nothing to pick from, so the long press then does nothing.
            if (owner.adapter.getCount() > 0) {
                owner.defaultShown = true;
                owner.showPopup(owner.initialActivityCount);
            }
        }
        // Returning true consumes the long press, so no click follows it, even when nothing was
        // shown.
        return true;
    }

    @Override
    public void onDismiss() {
        if (owner.dismissListener != null) {
            owner.dismissListener.onDismiss();
        }
    }

    private void start(Intent launchIntent) {
        if (launchIntent != null) {
            // A null intent means there is nothing to share. The new-document flag opens the
            // target in a task of its own.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            owner.getContext().startActivity(launchIntent);
        }
    }
}
