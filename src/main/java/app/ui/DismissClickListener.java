/*
 * Closes a NoiseDialogFragment on click: action 0 uses dismiss(), and any other value uses
 * dismissAllowingStateLoss(), which does not throw after the state is saved.
 */
package app.ui;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
	public final NoiseDialogFragment fragment;
	public final int action;

	public DismissClickListener(NoiseDialogFragment fragment, int action) {
		this.action = action;
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		switch(this.action) {
			case 0:
				this.fragment.dismiss();
				return;
			default:
				this.fragment.dismissAllowingStateLoss();
		}
	}
}
