/*
 * Copies the eight views of the connection-error layout into InitialConnectionErrorFragment's
 * public fields, and unbind later releases them. The constructor resolves each id against the root
 * view it is given, and unbind nulls the same fields. Unbinding can happen only once, since a
 * second call throws.
 */
package com.eldalix.android.obvera3g.fragment.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldalix.android.obvera3g.trial.R;

public class InitialConnectionErrorFragment_ViewBinding implements Unbinder {
  public InitialConnectionErrorFragment target;

  @UiThread
  public InitialConnectionErrorFragment_ViewBinding(InitialConnectionErrorFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the layout or the view is not of the
    // given class; the quoted field name is only used in that error message.
    target.mainIllustration = Utils.findRequiredViewAsType(source, R.id.main_illustration, "field 'mainIllustration'", ImageView.class);
    target.magnifier = Utils.findRequiredViewAsType(source, R.id.secondary_illustration, "field 'magnifier'", ImageView.class);
    target.mContactUseButton = Utils.findRequiredViewAsType(source, R.id.buttonContactUs, "field 'mContactUseButton'", Button.class);
    target.mGotItButton = Utils.findRequiredViewAsType(source, R.id.gotItButton, "field 'mGotItButton'", Button.class);
    target.tvConnectionErrorTitle = Utils.findRequiredViewAsType(source, R.id.connectionErrorTitle, "field 'tvConnectionErrorTitle'", TextView.class);
    target.tvConnectionErrorDesc = Utils.findRequiredViewAsType(source, R.id.connectionErrorDesc, "field 'tvConnectionErrorDesc'", TextView.class);
    target.connectionErrorMarksContainer = Utils.findRequiredViewAsType(source, R.id.connectionErrorMarksContainer, "field 'connectionErrorMarksContainer'", LinearLayout.class);
    target.connectionErrorHowToSolve = Utils.findRequiredViewAsType(source, R.id.connectionErrorHowToSolve, "field 'connectionErrorHowToSolve'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InitialConnectionErrorFragment target = this.target;
    // The missing target is what marks a second unbind, which is rejected with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored target is cleared before the fields so that a later unbind fails even though this
    // one goes on to null the views.
    this.target = null;

    // Nulling every bound field stops the fragment from holding its old views after they are torn
    // down.
    target.mainIllustration = null;
    target.magnifier = null;
    target.mContactUseButton = null;
    target.mGotItButton = null;
    target.tvConnectionErrorTitle = null;
    target.tvConnectionErrorDesc = null;
    target.connectionErrorMarksContainer = null;
    target.connectionErrorHowToSolve = null;
  }
}
