/*
 * Frameless, full-screen white dialog that keeps the screen on and sets its own window brightness
 * from the `brightness` percentage. The brightness is applied again on every resume, so a value
 * set before the dialog is shown takes effect once its window exists.
 */
package app.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

public class BrightnessDialogFragment extends DialogFragment
{
	/**
	 * Percentage, with 0 to 100 expected; it is divided by 100 in applyBrightness.
	 */
	public int brightness = 0;



	/**
	 * Converts the percentage to the window's 0–1 scale. For example, 50 gives 0.5 and 0 gives
	 * 0.01 instead of 0. Changing `brightness` has no visible effect until this runs.
	 */
	public void applyBrightness()
	{
		// Before the dialog or its window exists this is a no-op; onResume calls it again later.
		if ((getDialog() != null) && (getDialog().getWindow() != null) && (getDialog().getWindow().getAttributes() != null))
		{
			WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
			float phoneBrightness = ((float) brightness) / 100;
			params.screenBrightness = phoneBrightness == 0 ? 0.01f : phoneBrightness;

			getDialog().getWindow().setAttributes(params);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Window features must be requested before content is set, which DialogFragment does only
		// after onCreateDialog returns.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

		LinearLayout dialogLayout = new LinearLayout(getActivity());
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		dialogLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		dialogLayout.setOnClickListener(new androidx.appcompat.app.c_2(this, 10));

		return dialogLayout;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The size is set on resume, after the window is attached, so the dialog fills the screen
		// instead of wrapping the empty layout.
		getDialog().getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		applyBrightness();
	}
}
