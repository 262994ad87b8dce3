/*
 * Finds the activity log's RecyclerView and title TextView in a PSNightModeActivityLogView's
 * layout by id, assigns them to the target, and clears both on unbind.
 */
package com.eldalix.android.obvera3g.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldalix.android.obvera3g.trial.R;

public class PSNightModeActivityLogView_ViewBinding implements Unbinder {
    public PSNightModeActivityLogView target;

    public PSNightModeActivityLogView_ViewBinding(PSNightModeActivityLogView target, View source) {
        this.target = target;

        // The RecyclerView is looked up under the id activitylogScrollView. The id and the field
        // name differ, so renaming either one must keep this pairing.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.activitylogScrollView, "field 'mRecyclerView'", RecyclerView.class);
        target.activityLogTitle = Utils.findRequiredViewAsType(source, R.id.activityLogTitle, "field 'activityLogTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        PSNightModeActivityLogView target = this.target;
        // Throws if these bindings were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.activityLogTitle = null;
    }
}
