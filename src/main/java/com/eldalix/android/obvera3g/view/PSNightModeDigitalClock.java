/*
 * Horizontal LinearLayout of three white 64 sp TextViews for hours, separator and minutes. Its
 * refresh is tied to window attachment: attaching posts tickRunnable on a main-looper handler, and
 * detaching removes it. The calendar, text views and handler are public fields shared with that
 * runnable.
 */
package com.eldalix.android.obvera3g.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dispatch.DispatchRunnable;

import java.util.Calendar;

/**
 * Big hours:minutes clock of the night-mode screen. While attached it refreshes itself every
 * 800 ms (DispatchRunnable kind 16).
 */
public class PSNightModeDigitalClock extends LinearLayout {
    public final Calendar calendar = Calendar.getInstance();
    public final TextView hoursView;
    public final TextView separatorView;
    public final TextView minutesView;
    /**
     * Bound to the main looper, so posted work runs on the UI thread that owns these views.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final DispatchRunnable tickRunnable = new DispatchRunnable(this, 16);

    public PSNightModeDigitalClock(Context context) {
        this(context, null);
    }

    public PSNightModeDigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        hoursView = newDigits(context);
        separatorView = newDigits(context);
        minutesView = newDigits(context);
        addView(hoursView);
        addView(separatorView);
        addView(minutesView);
    }

    private static TextView newDigits(Context context) {
        TextView view = new TextView(context);
        // setTextSize with a plain number is in scaled pixels (sp), so the digits follow the
        // user's font scale.
        view.setTextSize(64);
        view.setTextColor(0xFFFFFFFF);
        return view;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first means a repeated attach leaves a single pending post of tickRunnable.
        handler.removeCallbacks(tickRunnable);
        handler.post(tickRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before super, so nothing is left queued for a detached view.
        handler.removeCallbacks(tickRunnable);
        super.onDetachedFromWindow();
    }
}
