/*
 * Click handler for a LullabyDialogFragment whose fixed action code picks the response: 0
 * dismisses the dialog, 1 plays the owner's current lullaby, and any other value shows the shared
 * "new_lullabies" CommonDialogFragment.
 */
package app.soundlist;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.eldalix.android.obvera3g.trial.R;

import app.ui.CommonDialogFragment;

public final class DialogClickListener implements View.OnClickListener {

	public final int action;

	public final LullabyDialogFragment owner;

	public DialogClickListener(final LullabyDialogFragment owner, final int action) {
		this.action = action;
		this.owner = owner;
	}

	@Override
	public final void onClick(final View v) {
		int actionType = this.action;
		LullabyDialogFragment owner = this.owner;
		switch (actionType) {
			case 0: {
				owner.dismiss();
				break;
			}
			case 1: {
				owner.playLullaby(owner.lullaby);
				break;
			}
			default: {
				FragmentManager fm = owner.getParentFragmentManager();

				// A dialog already registered under this tag is reused, so repeated clicks do not
				// create a second instance; a new one is built and filled only when none is found.
				CommonDialogFragment dialog = (CommonDialogFragment) fm.findFragmentByTag("new_lullabies");
				if (dialog == null) {
					String title = owner.getString(R.string.ps_add_new_lullabies_dialog_title);
					String desc = owner.getString(R.string.ps_add_new_lullabies_dialog_desc);
					int illustrationRes = R.drawable.add_new_lullabies_dialog_ilustration;

					dialog = new CommonDialogFragment();
					dialog.illustrationRes = illustrationRes;
					dialog.title = title;
					dialog.subtitle = desc;
				}

				// A fragment found by tag may already be added, so show is called only when it is
				// not.
				if (!dialog.isAdded()) {
					dialog.show(fm, "new_lullabies");
				}
			}
		}
	}

}
