/*
 * Shows a dialog with an illustration, a title, a subtitle and one button that dismisses it.
 * Callers set illustrationRes, title, subtitle and dimBehind before the dialog is created.
 * onSaveInstanceState writes those fields under fixed keys, and onCreateDialog reads them back
 * from the same keys when the fragment is recreated. The inflated layout is kept in binding until
 * onDestroyView clears it.
 */
package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.dialog.BaseDialogFragment;
import com.eldalix.android.obvera3g.trial.R;

public class CommonDialogFragment extends BaseDialogFragment {
	public static final int DEFAULT_ILLUSTRATION = 0;
	public String title;
	public String subtitle;
	/**
	 * Called only from onCancel, so closing the dialog through the button's dismiss() does not
	 * reach it.
	 */
	public DialogInterface.OnDismissListener dismissListener;
	public View binding;
	public int illustrationRes;
	/**
	 * When false, the window's dim-behind flag is cleared so the screen behind the dialog is not
	 * darkened.
	 */
	public boolean dimBehind = true;

	@Override
	public final void onCancel(@NonNull DialogInterface dialog) {
		super.onCancel(dialog);

		if (this.dismissListener != null) {
			this.dismissListener.onDismiss(dialog);
		}
	}

	@NonNull
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_ps_common_dialog_fragment, null, false);

		final Barrier barrier2 = ((Barrier) contentView.findViewById(R.id.barrier2));

		int resId = R.id.btn_got_it;
		final Button btnGotIt = ((Button) contentView.findViewById(resId));
		// A missing required view fails here at once with a NullPointerException naming its
		// resource, instead of failing later on first use.
		if (btnGotIt == null) {
			throw new NullPointerException("Missing required view with ID: " + contentView.getResources().getResourceName(resId));
		}

		ConstraintLayout contentLayout = (ConstraintLayout)contentView;
		resId = R.id.dialog_subtitle;
		final TextView dialogSubtitle = (TextView) contentView.findViewById(resId);
		if (dialogSubtitle == null) {
			throw new NullPointerException("Missing required view with ID: " + contentView.getResources().getResourceName(resId));
		}

		resId = R.id.dialog_title;
		final TextView dialogTitle = (TextView) contentView.findViewById(resId);
		if (dialogTitle == null) {
			throw new NullPointerException("Missing required view with ID: " + contentView.getResources().getResourceName(resId));
		}

		resId = R.id.main_ilustration;
		final ImageView mainIllustration = (ImageView) contentView.findViewById(resId);
		if (mainIllustration == null) {
			throw new NullPointerException("Missing required view with ID: " + contentView.getResources().getResourceName(resId));
		}

		this.binding = contentLayout;

		btnGotIt.setOnClickListener(v -> {
			dismiss();
		});

		// Restoring happens before the views are filled, so a recreated dialog shows the saved
		// values; the keys must match those in onSaveInstanceState.
		if (savedInstanceState != null) {
			this.illustrationRes = savedInstanceState.getInt("resIllustration");
			this.title = savedInstanceState.getString("title");
			this.subtitle = savedInstanceState.getString("subtitle");
			this.dimBehind = savedInstanceState.getBoolean("dimBehind");
		}

		// The flag is cleared only when a dialog already exists for this fragment and dimBehind is
		// false.
		if (this.getDialog() != null && !this.dimBehind) {
			this.getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}

		mainIllustration.setImageResource(this.illustrationRes);
		dialogTitle.setText(this.title);
		dialogSubtitle.setText(this.subtitle);
		AlertDialog.Builder builder = new AlertDialog.Builder(this.requireActivity());
		builder.setView(contentLayout);
		builder.setCancelable(true);
		Dialog dialog = builder.create();
		dialog.getWindow().requestFeature(1);
		return dialog;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// Drops the layout reference so the fragment holds no views after they are destroyed.
		this.binding = null;
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	@Override
	public final void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("resIllustration", this.illustrationRes);
		outState.putString("title", this.title);
		outState.putString("subtitle", this.subtitle);
		outState.putBoolean("dimBehind", this.dimBehind);
	}
}
