/*
 * Two observers in one class, told apart by kind. The model-side observer forwards each
 * notification to the adapter. The adapter-side observer redraws the owner's buttons whenever the
 * adapter reports a change.
 */
package sharechooser;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.DataSetObserver;
import android.view.View;

import com.eldalix.android.obvera3g.view.shareeverywhere.ShareView;

/**
 * Kind 0 watches the model and passes its changes on to the adapter. Kind 1 watches the adapter
 * and updates the view: the expand button is enabled while there is something to list, and the
 * default button shows the default activity's icon once there is one to pick (a single activity,
 * or a choice made before).
 */
public final class ModelObserver extends DataSetObserver {

    public final ShareView owner;
    public final int kind;

    public ModelObserver(ShareView owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        if (kind == 0) {
            // Kind 0 sits between the model and the adapter, so the rows are rebuilt on every
            // model change.
            owner.adapter.notifyDataSetChanged();
        } else {
            updateAppearance();
        }
    }

    @Override
    public void onInvalidated() {
        super.onInvalidated();
        // Kind 1 ignores invalidation, and the buttons stay as last drawn.
        if (kind == 0) {
            owner.adapter.notifyDataSetInvalidated();
        }
    }

    private void updateAppearance() {
        ShareView view = owner;
        ChooserAdapter adapter = view.adapter;
        // The button is enabled while the adapter has any row, the footer included.
        view.expandButtonContainer.setEnabled(adapter.getCount() > 0);
        if (!view.showDefaultButton) {
            return;
        }
        int activityCount = adapter.getActivityCount();
        int historySize = adapter.getHistorySize();
        // Example: three activities and an empty history hide the button; one activity, or three
        // activities with any recorded choice, show it.
        if (activityCount == 1 || (activityCount > 1 && historySize > 0)) {
            view.defaultButtonContainer.setVisibility(View.VISIBLE);
            // This is never null here, because at least one activity exists.
            ResolveInfo activity = adapter.getDefaultActivity();
            PackageManager packageManager = view.context.getPackageManager();
            view.defaultImage.setImageDrawable(activity.loadIcon(packageManager));
            if (view.defaultActionDescriptionId != 0) {
                view.defaultButtonContainer.setContentDescription(
                        view.context.getString(view.defaultActionDescriptionId, activity.loadLabel(packageManager)));
            }
            // The content background is set only together with the default button and is removed
            // with it.
            view.activityChooserContent.setBackgroundResource(view.contentBackgroundResId);
        } else {
            view.defaultButtonContainer.setVisibility(View.GONE);
            view.activityChooserContent.setBackground(null);
        }
    }
}
