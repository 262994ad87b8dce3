/*
 * Butter Knife binding that fills the four @BindView fields of PSVoiceCommandsFragment from the
 * inflated view and wires the mic layout's clicks to togglePushToTalk. The mic view is looked up
 * once and serves both as btnMicView and as the click source. It is kept in micButtonView so
 * unbind can remove the listener. unbind clears the fields and the listener, and throws
 * IllegalStateException if called a second time.
 */
package com.eldalix.android.obvera3g.voicecommand;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldalix.android.obvera3g.trial.R;
import com.eldalix.android.obvera3g.view.PSVoiceCommandsMicView;

public class PSVoiceCommandsFragment_ViewBinding implements Unbinder {
    public PSVoiceCommandsFragment target;

    public View micButtonView;

    @UiThread
    public PSVoiceCommandsFragment_ViewBinding(final PSVoiceCommandsFragment target, View source) {
        this.target = target;

        target.layoutMain = Utils.findRequiredViewAsType(source, R.id.layoutMain, "field 'layoutMain'", RelativeLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.horizontalScrollView, "field 'recyclerView'", RecyclerView.class);

        View view = Utils.findRequiredView(source, R.id.buttonMicLayout, "field 'btnMicView' and method 'togglePushToTalk'");
        target.btnMicView = Utils.castView(view, R.id.buttonMicLayout, "field 'btnMicView'", PSVoiceCommandsMicView.class);
        this.micButtonView = view;
        // Butter Knife's DebouncingOnClickListener drops clicks that arrive in quick succession,
        // so a double tap does not start and then stop push-to-talk at once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.togglePushToTalk();
            }
        });

        target.dividerLine = Utils.findRequiredView(source, R.id.dividerLine, "field 'dividerLine'");

    }

    @Override
    public void unbind() {
        PSVoiceCommandsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutMain = null;
        target.recyclerView = null;
        target.btnMicView = null;
        target.dividerLine = null;

        // The listener refers to the target fragment, so it is removed along with the field
        // references.
        this.micButtonView.setOnClickListener(null);
        this.micButtonView = null;

    }
}
