/*
 * Click listener shared by two info-bar controls and chosen by kind. Kind 0 acts on the info bar's
 * own binding; any other kind posts an OnButtonClick on Analytics.tracker.
 */
package com.eldalix.android.obvera3g.view;

import android.view.View;

import com.eldalix.android.obvera3g.fragment.babystation.OnButtonClick;

import app.monitor2.Analytics;

/**
 * Clicks on the info bar. Kind 0: the battery switcher flips between its two faces. Kind 1: the
 * lullaby layout is posted on the event bus, where the parent station screen opens the lullabies.
 */
public final class InfoBarClickListener implements View.OnClickListener {
    public final PSInfoBarView infoBar;
    public final int kind;

    public InfoBarClickListener(PSInfoBarView infoBar, int kind) {
        this.infoBar = infoBar;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                // showNext cycles through the children, so with two faces repeated clicks
                // alternate.
                infoBar.binding.batteryViewSwitcher.showNext();
                return;
            default:
                // Every kind other than 0 lands here, and the event carries the clicked view v,
                // not the info bar.
                Analytics.tracker.post(new OnButtonClick(v));
        }
    }
}
