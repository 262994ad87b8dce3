/*
 * Handles the buttons of NotificationsPermissionFragment: action 0 requests POST_NOTIFICATIONS,
 * and any other action dismisses the dialog.
 */
package app.ui;

import android.view.View;

import app.permissions.PermissionUtils;

public final class PermissionClickListener implements View.OnClickListener {
	public final NotificationsPermissionFragment owner;
	public final int action;

	public PermissionClickListener(NotificationsPermissionFragment owner, int action) {
		this.action = action;
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		switch(this.action) {
			case 0:
				int checkedPerm = PermissionUtils.checkPermission(this.owner.requireContext(), "android.permission.POST_NOTIFICATIONS");
				// A nonzero check result launches the request; otherwise the click does nothing
				// and the dialog stays open.
				if (checkedPerm != 0) {
					this.owner.permissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
				}
				return;
			default:
				this.owner.dismiss();
		}
	}
}
