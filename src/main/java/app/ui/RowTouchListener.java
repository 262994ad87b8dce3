/*
 * Moves the hotspot of the row_content background drawable to the touch point and returns false,
 * so the touch still reaches click handling.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

import com.eldalix.android.obvera3g.trial.R;

public final class RowTouchListener implements View.OnTouchListener {
	public final int mode;

	public RowTouchListener(int mode) {
		this.mode = mode;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent paramMotionEvent) {
		switch(this.mode) {
			// Mode 0 expects row_content to exist; other modes skip rows without it.
			case 0:
				view.findViewById(R.id.row_content).getBackground()
						.setHotspot(paramMotionEvent.getX(), paramMotionEvent.getY());
				return false;
			default:
				View localView = view.findViewById(R.id.row_content);
				if (localView != null) {
					localView.getBackground().setHotspot(paramMotionEvent.getX(), paramMotionEvent.getY());
				}
				return false;
		}
	}
}
