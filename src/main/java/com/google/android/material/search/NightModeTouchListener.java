/*
 * Picks one of three touch behaviours by kind and reports taps as bus events through
 * Analytics.tracker.
 */
package com.google.android.material.search;

import android.view.MotionEvent;
import android.view.View;

import app.monitor2.Analytics;

import com.eldalix.android.obvera3g.otto.busevent.BusEvents;

/**
 * Touch listeners of the night-mode screen. kind 1: the
 * display area, a tap toggles dimming; kind 2: the bottom bar, takes the touch so it does not
 * reach the display area; kind 3: the activity log list, a touch restarts the dimming countdown
 * and the list still scrolls.
 */
public final class NightModeTouchListener implements View.OnTouchListener {
    public final int kind;

    public NightModeTouchListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (kind) {
            case 1:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Analytics.tracker.post(new BusEvents.PSNightModeDisplayOnClick());
                }
                // Returning true takes the whole gesture, so the event posts once per tap, on
                // ACTION_UP, and nothing beneath sees the touch.
                return true;
            case 2:
                return true;
            default:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Analytics.tracker.post(new BusEvents.PSNightModeAnyButtonOnClick());
                }
                // Returning false lets the list handle the gesture itself, so scrolling still
                // works. The event posts once per touch, on ACTION_DOWN. Every kind other than 1
                // or 2 ends up here.
                return false;
        }
    }
}
