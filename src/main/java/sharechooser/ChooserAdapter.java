/*
 * Turns the share model's ranked activities into popup rows for a list view: each row is a text
 * view with the activity's icon and label, and an optional footer row comes last. getCount and
 * getItem use one index mapping: when the default activity is not listed, row positions shift by
 * one so that model index 0 is skipped. The owner view sets dataModel, hasDefault, showFooter,
 * maxActivityCount and defaultSetShown before the list asks for rows. The adapter reads the
 * owner's styling fields when it inflates a row.
 */
package sharechooser;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldalix.android.obvera3g.trial.R;
import com.eldalix.android.obvera3g.view.shareeverywhere.ShareView;

/**
 * The rows of the share chooser's popup: the model's activities (icon and name), at most
 * maxActivityCount of them, and a "See all" footer row when the list is cut short. When the
 * default activity has its own button it is left out of the list.
 */
public final class ChooserAdapter extends BaseAdapter {

    /**
     * There are two row kinds so the list recycles footer rows and activity rows apart;
     * getViewTypeCount must report how many kinds exist.
     */
    public static final int ITEM_VIEW_TYPE_ACTIVITY = 0;
    public static final int ITEM_VIEW_TYPE_FOOTER = 1;
    public static final int ITEM_VIEW_TYPE_COUNT = 2;

    public final ShareView owner;

    public ListenerState dataModel;

    /** Whether the last row is the "See all" footer. */
    public boolean showFooter;

    public int maxActivityCount = 4;

    /** Whether the default activity is listed as the first row. */
    public boolean hasDefault;

    /** Whether that first row is highlighted (while picking a new default). */
    public boolean defaultSetShown;

    public ChooserAdapter(ShareView owner) {
        this.owner = owner;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is always the last row, so it exists only while showFooter is set.
        if (showFooter && position == getCount() - 1) {
            return ITEM_VIEW_TYPE_FOOTER;
        }
        return ITEM_VIEW_TYPE_ACTIVITY;
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_VIEW_TYPE_COUNT;
    }

    @Override
    public int getCount() {
        int count = getActivityCount();
        // The default is dropped from the count when it has its own button; with a null model the
        // count is already 0 and nothing is taken off.
        if (!hasDefault && dataModel != null && dataModel.getDefaultActivity() != null) {
            count--;
        }
        // Example: 7 activities, no default row and a default present give 6, capped to 4, and the
        // footer makes 5 rows, with the footer at position 4.
        count = Math.min(count, maxActivityCount);
        if (showFooter) {
            count++;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // The footer has no activity. Returning before dataModel is touched also covers a
        // footer-only list that has no model.
        if (getItemViewType(position) == ITEM_VIEW_TYPE_FOOTER) {
            return null;
        }
        // This is the same shift as in getCount: with the default left out, row 0 reads model
        // index 1 and row 2 reads model index 3.
        if (!hasDefault && dataModel.getDefaultActivity() != null) {
            position++;
        }
        return dataModel.getActivity(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        TextView row;
        // A recycled row is reused only if its tag holds the same row kind, because footer rows
        // and activity rows differ in text, icon and activated state.
        if (convertView instanceof TextView && Integer.valueOf(type).equals(convertView.getTag())) {
            row = (TextView) convertView;
        } else {
            row = (TextView) LayoutInflater.from(owner.getContext()).inflate(R.layout.sv__popup_item, parent, false);
            row.setTag(type);
            if (row.getLayoutParams() == null) {
                // Measured without a parent (see ShareView.showPopup): give it list-row params.
                row.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (owner.popupItemBackgroundResId != 0) {
                row.setBackgroundResource(owner.popupItemBackgroundResId);
            }
            if (owner.tintColors != null) {
                row.setTextColor(owner.tintColors);
            }
        }
        // The footer clears any icon and highlight left over from a recycled activity row.
        if (type == ITEM_VIEW_TYPE_FOOTER) {
            row.setText(R.string.sv__see_all);
            row.setCompoundDrawablesRelative(null, null, null, null);
            row.setActivated(false);
            return row;
        }
        PackageManager packageManager = owner.getContext().getPackageManager();
        ResolveInfo activity = (ResolveInfo) getItem(position);
        Drawable icon = activity.loadIcon(packageManager);
        if (icon != null) {
            // mutate gives this drawable its own state, so setting bounds for this row does not
            // change the same icon drawn elsewhere.
            icon = icon.mutate();
            icon.setBounds(owner.iconBounds);
        }
        row.setCompoundDrawablesRelative(icon, null, null, null);
        row.setText(activity.loadLabel(packageManager));
        // Only row 0 is drawn activated, and only while the default is listed during picking;
        // every other row is reset so that recycled rows lose the highlight.
        row.setActivated(hasDefault && position == 0 && defaultSetShown);
        return row;
    }

    /**
     * These three getters read through the model and can be called before a model is set,
     * returning 0 or null then.
     */
    public int getActivityCount() {
        return dataModel == null ? 0 : dataModel.getActivityCount();
    }

    public int getHistorySize() {
        return dataModel == null ? 0 : dataModel.getHistorySize();
    }

    public ResolveInfo getDefaultActivity() {
        return dataModel == null ? null : dataModel.getDefaultActivity();
    }
}
