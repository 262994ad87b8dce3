/*
 * Binds the fragment's eight view fields to views in the inflated layout by id, failing when a
 * view is missing or of the wrong type, and clears the same fields again on unbind. The
 * constructor must run on the inflated view before the fragment touches those fields, and unbind
 * can be called only once.
 */
package com.eldalix.android.obvera3g.voicecommand;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.eldalix.android.obvera3g.trial.R;

public class BSVoiceCommandAddNewFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value marks the bindings as already
     * cleared.
     */
    public BSVoiceCommandAddNewFragment target;

    public BSVoiceCommandAddNewFragment_ViewBinding(BSVoiceCommandAddNewFragment target, View source) {
        this.target = target;

        // Each lookup casts to the field's declared type, and the quoted field name appears in the
        // error when the view is absent.
        target.mBtnRecordCommand = Utils.findRequiredViewAsType(source, R.id.recordVoiceCommand, "field 'mBtnRecordCommand'", FloatingActionButton.class);
        target.mBtnplayVoiceCommand = Utils.findRequiredViewAsType(source, R.id.playVoiceCommand, "field 'mBtnplayVoiceCommand'", FloatingActionButton.class);
        target.btnSaveCommand = Utils.findRequiredViewAsType(source, R.id.btnSaveCommand, "field 'btnSaveCommand'", ImageView.class);
        target.tvRecordTime = Utils.findRequiredViewAsType(source, R.id.tv_record_time, "field 'tvRecordTime'", TextView.class);
        target.etCommandName = Utils.findRequiredViewAsType(source, R.id.etCommandName, "field 'etCommandName'", EditText.class);
        target.colorRecyclerView = Utils.findRequiredViewAsType(source, R.id.colorRecyclerView, "field 'colorRecyclerView'", RecyclerView.class);
        target.iconRecyclerView = Utils.findRequiredViewAsType(source, R.id.iconRecyclerView, "field 'iconRecyclerView'", RecyclerView.class);
        target.amplitudeContainer = Utils.findRequiredViewAsType(source, R.id.amplitudeContainer, "field 'amplitudeContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        BSVoiceCommandAddNewFragment target = this.target;
        // A second call throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field leaves the fragment with no references to these views.
        target.mBtnRecordCommand = null;
        target.mBtnplayVoiceCommand = null;
        target.btnSaveCommand = null;
        target.tvRecordTime = null;
        target.etCommandName = null;
        target.colorRecyclerView = null;
        target.iconRecyclerView = null;
        target.amplitudeContainer = null;
    }
}
