/*
 * Dialog that asks for the notification permission. Through PermissionClickListener, btnContinue
 * starts the request via permissionLauncher and btnSkip closes the dialog. Once the request
 * returns, the dialog closes whether or not the permission was granted.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.activity.result.contract.ActivityResultContracts;

import app.dialog.BaseDialogFragment;

import com.eldalix.android.obvera3g.trial.R;

public class NotificationsPermissionFragment extends BaseDialogFragment {
	public static final int NO_ID = 0;
	/**
	 * Registered in a field initializer, during construction and so before the fragment starts,
	 * which registerForActivityResult requires.
	 */
	public final ActivityResultLauncher permissionLauncher = registerForActivityResult(
			new ActivityResultContracts.RequestPermission(),
			granted -> dismissAllowingStateLoss()
	);

	@Override
	public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
		return paramLayoutInflater.inflate(R.layout.fragment_notifications_permission, paramViewGroup, false);
	}

	@Override
	public final void onViewCreated(@NonNull View fragmentView, @Nullable Bundle paramBundle) {
		super.onViewCreated(fragmentView, paramBundle);
		((Button)fragmentView.findViewById(R.id.btnContinue)).setOnClickListener(new PermissionClickListener(this, 0));
		((Button)fragmentView.findViewById(R.id.btnSkip)).setOnClickListener(new PermissionClickListener(this, 1));
	}
}
