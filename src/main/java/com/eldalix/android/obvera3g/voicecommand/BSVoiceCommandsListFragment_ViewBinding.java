/*
 * Copies the three views named by the fragment's @BindView annotations into its fields, using
 * Butter Knife's required lookups, which fail with the quoted field name when an id is missing.
 * unbind nulls those fields and may run only once; a second call throws IllegalStateException.
 */
package com.eldalix.android.obvera3g.voicecommand;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.eldalix.android.obvera3g.trial.R;

public class BSVoiceCommandsListFragment_ViewBinding implements Unbinder {

    public BSVoiceCommandsListFragment fragment;

    public BSVoiceCommandsListFragment_ViewBinding(BSVoiceCommandsListFragment fragment, View view) {
        this.fragment = fragment;
        fragment.recyclerView = Utils.findRequiredViewAsType(view, R.id.voiceCommandsScrollView, "field 'recyclerView'", RecyclerView.class);
        fragment.layoutEmpty = Utils.findRequiredViewAsType(view, R.id.layout_empty, "field 'layoutEmpty'", LinearLayout.class);
        fragment.addVoiceCommand = Utils.findRequiredViewAsType(view, R.id.addVoiceCommand, "field 'addVoiceCommand'", FloatingActionButton.class);
    }

    @Override
    public void unbind() {
        BSVoiceCommandsListFragment fragment = this.fragment;
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the reference first makes any later unbind reach the exception above.
        this.fragment = null;

        fragment.recyclerView = null;
        fragment.layoutEmpty = null;
        fragment.addVoiceCommand = null;
    }
}
