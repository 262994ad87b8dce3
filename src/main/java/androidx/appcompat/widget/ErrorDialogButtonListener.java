/*
 * One click-listener class serves several owners. onClick picks its action from kind, and it casts
 * owner and arg only inside the matching case, so their types must agree with the kind given to
 * the constructor.
 */
package androidx.appcompat.widget;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.eldalix.android.obvera3g.otto.Bus;

import app.monitor2.Analytics;

/**
 * App class that R8 merged into the androidx.appcompat.widget package: click listeners of several
 * owners, told apart by kind (owner, arg as given).
 * <ul>
 * <li>5: the button of an ErrorDialogFragment (owner): closes it and posts
 * Bus.AlertDialogButtonPress with the dialog's error type (arg).</li>
 * </ul>
 * Other kinds are added by the code that builds them.
 */
public final class ErrorDialogButtonListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object arg;

    public ErrorDialogButtonListener(int kind, Object owner, Object arg) {
        this.kind = kind;
        this.owner = owner;
        this.arg = arg;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 5:
                ((DialogFragment) owner).dismissAllowingStateLoss();
                Analytics.tracker.post(new Bus.AlertDialogButtonPress((String) arg));
                break;
            // Unknown kinds do nothing, so a listener built with an unsupported kind stays silent
            // instead of failing.
            default:
                break;
        }
    }
}
