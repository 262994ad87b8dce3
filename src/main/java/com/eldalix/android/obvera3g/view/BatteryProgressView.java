/*
 * Draws a battery indicator from a level and a charge state: the percentage text, a frame image,
 * and a fill or charging image, all tinted by the video and night modes. updateBattery does all
 * the drawing from its two inputs and the current mode flags. setVideoMode redraws with the last
 * stored values, while setNightMode only stores its flag, so a night-mode change shows on the next
 * update. The drawables are kept in fields between calls, so a branch may tint one left by an
 * earlier update.
 */
package com.eldalix.android.obvera3g.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldalix.android.obvera3g.trial.R;
import androidx.core.content.res.ResourcesCompat;

import app.monitor.ui.VideoPreviewFragment;

public class BatteryProgressView extends LinearLayout {

    public final androidx.fragment.app.SessionManager views;
    /**
     * A byte, so values run from -128 to 127; any negative level counts as low below.
     */
    public byte batteryLevel;
    /**
     * Compared with BatteryManager status constants; other statuses, such as full or not charging,
     * only refresh the text and shadow.
     */
    public int chargeState;
    public Drawable frameDrawable, chargingDrawable;

    public final int videoColor, basicColor, lowColor, nightColor, lowNightColor;
    public boolean videoMode, nightMode;

    public BatteryProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.view_battery_progress, this);
        // missingId always names the view about to be looked up, so the exception below reports
        // the first one the layout lacks.
        int missingId = R.id.batteryFrame;
        ImageView batteryFrame = (ImageView) findViewById(R.id.batteryFrame);
        if (batteryFrame != null) {
            missingId = R.id.batteryLevel;
            TextView batteryLevelText = (TextView) findViewById(R.id.batteryLevel);
            if (batteryLevelText != null) {
                missingId = R.id.batteryProgress;
                ImageView batteryProgress = (ImageView) findViewById(R.id.batteryProgress);
                if (batteryProgress != null) {
                    missingId = R.id.fl_battery_progress;
                    FrameLayout progressFrame = (FrameLayout) findViewById(R.id.fl_battery_progress);
                    if (progressFrame != null) {
                        // The colors are read only after all four views are found; if any view is
                        // missing, the constructor throws instead.
                        views = new androidx.fragment.app.SessionManager(this, batteryFrame, batteryLevelText, batteryProgress, progressFrame, 0);

                        basicColor = ResourcesCompat.getColor(getResources(), R.color.ps_battery_basic_mode, null);
                        videoColor = ResourcesCompat.getColor(getResources(), R.color.ps_battery_video_mode, null);
                        lowColor = ResourcesCompat.getColor(getResources(), R.color.ps_battery_low, null);
                        nightColor = ResourcesCompat.getColor(getResources(), R.color.ps_battery_nightmode, null);
                        lowNightColor = ResourcesCompat.getColor(getResources(), R.color.ps_battery_low_nightmode, null);
                        return;
                    }
                }
            }
        }
        String resourceName = getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Three drawn outcomes: charging; discharging or unknown below 10; and discharging or unknown
     * at 10 or more. The first two return early and so skip setVideoModeShadow.
     */
    public void updateBattery(byte batteryLevel, int chargeState) {

        this.batteryLevel = batteryLevel;
        this.chargeState = chargeState;

        TextView batteryLevelView = (TextView) views.f;
        batteryLevelView.setText(this.batteryLevel + "%");
        // The text starts in the basic color on every call, and the branches below may override
        // it.
        batteryLevelView.setTextColor(basicColor);
        final ImageView batterySpinner = (ImageView) views.e;
        // Stops a low-battery blink left from an earlier call.
        batterySpinner.clearAnimation();

        // secondColor starts as nightColor; outside night mode it is replaced by mainColor, so
        // tinting uses the night color only in night mode.
        int mainColor = basicColor;
        int secondColor = nightColor;

        if (this.chargeState == BatteryManager.BATTERY_STATUS_CHARGING) {         /* charging */
            ((ImageView) views.e).setVisibility(GONE);

            chargingDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ps_battery_state_charging, null);

            if (videoMode) {
                chargingDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ps_battery_state_charging_video, null);
                ((TextView) views.f).setTextColor(videoColor);
                mainColor = videoColor;
            }

            // In night mode both the text and the tint use nightColor; otherwise the tint follows
            // mainColor, basic or video.
            if (nightMode) {
                ((TextView) views.f).setTextColor(secondColor);
            } else {
                secondColor = mainColor;
            }

            // frameDrawable here is whatever an earlier discharging update loaded, or null before
            // any; it is tinted but not placed on a view in this branch. Bitmap drawables are left
            // untinted.
            if (frameDrawable != null && !(frameDrawable instanceof BitmapDrawable)) {
                frameDrawable.setColorFilter(new PorterDuffColorFilter(secondColor, PorterDuff.Mode.SRC_ATOP));
            }
            if (chargingDrawable != null && !(chargingDrawable instanceof BitmapDrawable)) {
                chargingDrawable.setColorFilter(new PorterDuffColorFilter(secondColor, PorterDuff.Mode.SRC_ATOP));
            }
            ((ImageView) views.g).setImageDrawable(chargingDrawable);
            ((ImageView) views.g).setVisibility(VISIBLE);
            return;

        } else if (this.chargeState == BatteryManager.BATTERY_STATUS_DISCHARGING || this.chargeState == BatteryManager.BATTERY_STATUS_UNKNOWN) { /* discharging or unknown */

            // A fresh frame is loaded on every discharging update, so tints from earlier calls do
            // not carry over to it.
            frameDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ps_battery_frame_discharging, null);
            ((ImageView) views.e).setVisibility(VISIBLE);

            // Levels 0 to 9, and any negative byte, make the frame blink and hide the fill image.
            if (this.batteryLevel < 10) {                                                                                           /* battery low*/
                ((ImageView) views.g).setVisibility(GONE);
                if (videoMode) {
                    ((TextView) views.f).setTextColor(videoColor);
                }
                // In night mode the text takes nightColor and the frame lowNightColor; otherwise
                // the frame takes lowColor and the text keeps the basic or video color.
                if (nightMode) {
                    ((TextView) views.f).setTextColor(secondColor);
                    mainColor = lowNightColor;
                } else {
                    mainColor = lowColor;
                }
                if (frameDrawable != null && !(frameDrawable instanceof BitmapDrawable))
                    frameDrawable.setColorFilter(new PorterDuffColorFilter(mainColor, PorterDuff.Mode.SRC_ATOP));
                // This is the drawable from an earlier update, if any; it is tinted, but the image
                // that would show it is hidden.
                if (chargingDrawable != null && !(chargingDrawable instanceof BitmapDrawable))
                    chargingDrawable.setColorFilter(new PorterDuffColorFilter(mainColor, PorterDuff.Mode.SRC_ATOP));
                ((ImageView) views.e).setImageDrawable(frameDrawable);
                ((ImageView) views.e).clearAnimation();
                ((ImageView) views.e).startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.low_battery_blink));
                return;
            } else {                                                                                                                /* battery not low, not charging */
                // Video mode swaps both the frame and the fill to their video variants and uses
                // videoColor for text and tint.
                int imageResourceForDrawable = R.drawable.ps_battery_state_discharging;
                if (videoMode) {
                    frameDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ps_battery_frame_discharging_video, null);
                    ((TextView) views.f).setTextColor(videoColor);
                    imageResourceForDrawable = R.drawable.ps_battery_state_discharging_video;
                    mainColor = videoColor;
                }
                if (nightMode) {
                    ((TextView) views.f).setTextColor(secondColor);
                } else {
                    secondColor = mainColor;
                }
                chargingDrawable = ResourcesCompat.getDrawable(getResources(), imageResourceForDrawable, null);

                if (frameDrawable != null && !(frameDrawable instanceof BitmapDrawable))
                    frameDrawable.setColorFilter(new PorterDuffColorFilter(secondColor, PorterDuff.Mode.SRC_ATOP));
                if (chargingDrawable != null && !(chargingDrawable instanceof BitmapDrawable))
                    chargingDrawable.setColorFilter(new PorterDuffColorFilter(secondColor, PorterDuff.Mode.SRC_ATOP));

                // Wrapped after tinting so the clip shows the fill from the left edge and hides
                // the rest according to the level.
                chargingDrawable = new ClipDrawable(chargingDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
                ((ImageView) views.e).setImageDrawable(frameDrawable);
                ((ImageView) views.g).setVisibility(VISIBLE);
                ((ImageView) views.g).setImageDrawable(chargingDrawable);
                // ClipDrawable levels run from 0 to 10000, so the fill shows between 11% (level 0)
                // and 81% (level 100) of its width; level 50 gives round(11 + 35) = 46, set as
                // 4600.
                int count = (int) Math.round(11 + 0.7 * this.batteryLevel);
                ((ClipDrawable) ((ImageView) views.g).getDrawable()).setLevel(count * 100);
            }
        }
        // Reached only for the discharging or unknown case at level 10 or more, and for other
        // charge states.
        setVideoModeShadow(videoMode);
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    /**
     * Redraws with the last stored level and state, both 0 before the first updateBattery; state 0
     * matches no branch, so only the text and shadow change.
     */
    public void setVideoMode(boolean videoMode) {
        this.videoMode = videoMode;
        updateBattery(batteryLevel, chargeState);
    }

    public void setVideoModeShadow(boolean videoMode) {
        final androidx.fragment.app.SessionManager views = this.views;
        if (videoMode) {
            // A 4 dp blur radius converted to pixels; the zero offsets centre the shadow under the
            // text.
            float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, getResources().getDisplayMetrics());
            ((TextView) views.f).setShadowLayer(padding, 0f, 0f, VideoPreviewFragment.SHADOW_COLOR);
        } else {
            ((TextView) views.f).setShadowLayer(0f, 0f, 0f, 0);
        }
    }

}
