/*
 * Routes a click by the action code fixed at construction: code 0 posts a BSAwakeDisplayOnClick
 * event, and code 2 posts an OnButtonClick that wraps the clicked view, both through
 * Analytics.tracker.
 */
package app.camera.preview;

import android.view.View;

import com.eldalix.android.obvera3g.fragment.babystation.BabyStationFragment;
import com.eldalix.android.obvera3g.fragment.babystation.OnButtonClick;
import com.eldalix.android.obvera3g.fragment.parentstation.ParentStationFragment;
import com.eldalix.android.obvera3g.otto.busevent.BusEvents;

import app.monitor2.Analytics;
import app.monitor.ui.BasePreviewFragment;

public final class ButtonClickListener implements View.OnClickListener {
	/**
	 * Set once per listener; any value other than 0, 1 or 2 falls to the default branch, which
	 * posts nothing.
	 */
	public final int action;

	public ButtonClickListener(int i) {
		this.action = i;
	}

	@Override
	public final void onClick(View view) {
		switch (this.action) {
			case 0: {
				int defaultInt = BabyStationFragment.DEFAULT_INT;
				Analytics.tracker.post(new BusEvents.BSAwakeDisplayOnClick());
				return;
			}
			case 1: {
				int defaultInt = BabyStationFragment.DEFAULT_INT;
				return;
			}
			case 2: {
				int none = BasePreviewFragment.NONE;
				Analytics.tracker.post(new OnButtonClick(view));
				return;
			}
			default: {
				int flag = ParentStationFragment.initialFlag;
				return;
			}
		}
	}
}
