/*
 * Shows a grid of color swatches and reports the tapped swatch's value to the hosting activity.
 * onCreate reads the column count, the colors and the selected and selector colors from the
 * arguments. onCreateDialog inflates the grid and fills it, and onStart sizes the window.
 * populateGrid and resizeDialog do nothing until both the listener activity and the grid are set,
 * so the call from onAttach returns early on first attach.
 */
package app.ui.colors;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;

import androidx.appcompat.app.AlertDialog;

import app.util.DeviceUtils;
import app.util.TimeFormatter;

import com.eldalix.android.obvera3g.trial.R;
import com.eldalix.android.obvera3g.view.colorpreference.ColorWithStroke;

import java.util.ArrayList;

public final class ColorPreferenceDialog extends DialogFragment {

	public PreferenceLifecycleListener listener;
	public int selectedColor;
	public int selectorColor;
	public int numColumns;
	public ArrayList colors;
	public GridLayout gridLayout;

	public final void populateGrid() {
		if (listener == null || gridLayout == null) return;

		final Context context = gridLayout.getContext();
		// Clears earlier swatches so that a repeated call rebuilds the grid instead of appending
		// duplicates.
		gridLayout.removeAllViews();

		for (final ColorWithStroke e : (ArrayList<ColorWithStroke>) colors) {
			final View itemView = LayoutInflater.from(context).inflate(R.layout.color_preference_grid_item_color, gridLayout, false);

			final View colorView = itemView.findViewById(R.id.color_view);
			// The last argument marks the swatch whose value equals the current selection.
			TimeFormatter.bindColorView(e.color, e.strokeColor, selectorColor, colorView, e.value == selectedColor);


			itemView.setClickable(true);
			itemView.setFocusable(true);
			itemView.setContentDescription(e.label);
			itemView.setOnClickListener(v -> {
				listener.setSelectedColor(e.value);
				dismiss();
			});

			gridLayout.addView(itemView);
		}

		// During onCreateDialog the dialog is not yet stored, so this call returns early and
		// onStart repeats it.
		resizeDialog();
	}

	public final void resizeDialog() {
		if (listener == null || gridLayout == null) return;

		final Dialog dialog = getDialog();
		if (dialog == null) return;

		final Context someActivityCtx = gridLayout.getContext();
		final DisplayMetrics displayMetrics = someActivityCtx.getResources().getDisplayMetrics();

		// Uses the screen size only as an upper bound, so the measured grid never exceeds the
		// display.
		gridLayout.measure(View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(displayMetrics.heightPixels, View.MeasureSpec.AT_MOST));

		final int width = gridLayout.getMeasuredWidth();
		final int height = gridLayout.getMeasuredHeight() ;

		// For a grid of 600 by 400 px, where 32 dp converts to 64 px, the window becomes 664 by
		// 464 px.
		final int paddingPx = DeviceUtils.dpToPx(32.0F);
		dialog.getWindow().setLayout(width + paddingPx, height + paddingPx);
	}

	@Override
	public final void onAttach(final Activity activity) {
		super.onAttach(activity);

		// An activity that doesn't implement the interface leaves listener null, so populateGrid
		// builds nothing.
		if (activity instanceof PreferenceLifecycleListener) {
			listener = (PreferenceLifecycleListener)activity;
			populateGrid();
		} else {
			populateGrid();
		}
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Requires an arguments bundle; missing int keys read as 0.
		final Bundle bundle = getArguments();
		numColumns = bundle.getInt("num_columns");
		colors = bundle.getParcelableArrayList("color_values");
		selectedColor = bundle.getInt("selected_color");
		selectorColor = bundle.getInt("selector_color");
	}


	public static final int DEFAULT_INDEX = 0;

	@Override
	public final Dialog onCreateDialog(final Bundle savedInstanceState) {
		final LayoutInflater inflater = LayoutInflater.from(getActivity());
		final View v = inflater.inflate(R.layout.color_preference_dialog_colors, null);

		gridLayout = v.findViewById(R.id.color_grid);
		gridLayout.setColumnCount(numColumns);
		populateGrid();

		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(v);
		return builder.create();
	}

	@Override
	public final void onStart() {
		super.onStart();
		resizeDialog();
	}
}
