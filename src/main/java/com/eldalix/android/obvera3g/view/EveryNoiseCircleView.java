/*
 * Draws an animated ring of lines whose lengths follow the monitored sound level. onDraw keeps a
 * rolling window of smoothed levels and adds at most one sample per frame once 83 ms have built
 * up. It then draws one line per window slot at 3-degree steps, slightly rotated. The window is
 * saved to and restored from instance state as a float array.
 */
package com.eldalix.android.obvera3g.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import app.dispatch.DispatchRunnable;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;
import app.tasks.ConsumerTask;

import java.util.ArrayList;
import java.util.Date;

public class EveryNoiseCircleView extends View {

    /**
     * Zero means no frame has been seen yet, so the first onDraw only records the time.
     */
    public long lastFrameTime=0;

    public final Handler handler = new Handler();

    public Paint paint;
    public DispatchRunnable refresher;
    /**
     * Milliseconds not yet used up by sampling; each sample takes 83 from it.
     */
    public long elapsed ;
    public float smoothedLevel = 0.0f;
    public DisplayMetrics displayMetrics;
    public boolean paused;
    public ConsumerTask noiseSource;
    public float centerY;
    public float radius;
    /**
     * Holds 120 entries after the first fill; the oldest entry is dropped as each sample is added,
     * so the size stays constant.
     */
    public ArrayList<Float> levels =new ArrayList<>();

    public float angle ;
    public float phase;

    public EveryNoiseCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.baby_station_primary));
        paint.setAntiAlias(true);
        displayMetrics = getResources().getDisplayMetrics();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!paused) {
            if (levels.isEmpty()) {
                levels.clear();
                // fill up list with zeros
                for (int i = 0; i < 120; ++i) {
                    levels.add(0f);
                }
            }

            Date now = new Date();
            // nothing is drawn on the very first frame
            if (lastFrameTime != 0) {
                long timeSinceLastFrame = now.getTime() - lastFrameTime;
                phase += (timeSinceLastFrame);
                elapsed += (timeSinceLastFrame);

                if(phase>10000)
                    phase = (phase-10000);
                // elapsed stays small because samples subtract 83, so this is about elapsed ×
                // 0.036 degrees kept under 3; elapsed 50 gives 1.8.
                angle = (elapsed / 10000f * 360) % 3;
                // limit the visualization sample rate
                if (elapsed > 83f) {

                    if (noiseSource != null) {
                        // Uses centerY and radius from the previous drawing pass, both 0 before
                        // one. With height 1000, centerY is 500 and radius about 217.4, giving a
                        // factor of 32.6; sound level 2500 then gives 16.3, capped at 100.
                        float heightRatio = MonitorService.controller.soundLevel / 5000f;
                        float normalizedLevel = (centerY / 2 - radius) * heightRatio;
                        if (normalizedLevel > 100)
                            normalizedLevel = 100f;

                        float coeff = 0.2f;
                        // Each sample moves 20% toward the new level: from 0, a steady 16.3 gives
                        // 3.26, then 5.87.
                        float newSmoothedLevel = normalizedLevel * coeff + smoothedLevel * (1 - coeff);
                        levels.remove(0);
                        levels.add(newSmoothedLevel);
                        smoothedLevel = newSmoothedLevel;
                    }
                    elapsed -= 83f;
                }

                canvas.save();
                float centerX = getWidth() / 2f;
                float centerY = getHeight() / 2f;

                // Integer division, so an odd height such as 1001 gives 500 here but 500.5 for the
                // local centerY used for drawing.
                this.centerY = (getHeight() / 2) ;
                radius = (this.centerY / 2.3f);

                // Starts at slot 2, so the two oldest samples are not drawn; slot i sits at i × 3
                // degrees minus the rotation.
                for (int i = 2; i < levels.size(); i++) {
                    float graphHeight = levels.get(i);
                    graphHeight = graphHeight * 2.8f;

                    float raduis = radius - graphHeight;
                    if (raduis < 0) {
                        raduis = 0;
                    }
                    // Negative, so the far end lies across the centre at distance centerY - r;
                    // every line passes through the centre and is centerY long.
                    double circyResult = raduis - this.centerY;
                    double alfaAng = (i * 3 - angle);
                    alfaAng = (float) ((alfaAng * Math.PI) / 180);
                    double alfaResult = Math.sin(alfaAng) * raduis + centerX;
                    double originalPointDiffY = Math.cos(alfaAng) * raduis + centerY;
                    double orginalPointDiffX = Math.sin(alfaAng) * circyResult + centerX;
                    double centerPointDiffY = Math.cos(alfaAng) * circyResult + centerY;

                    float previousXPos = (float) alfaResult;
                    float previousYPos = (float) originalPointDiffY;
                    float nextXPos = (float) orginalPointDiffX;
                    float nextYPos = (float) centerPointDiffY;

                    // draw one ray of the circle
                    canvas.drawLine(previousXPos, previousYPos, nextXPos, nextYPos, paint);
                }

                // Restore the drawing area
                canvas.restore();
            }

            lastFrameTime = now.getTime();
        }
    }

    public static class SavedState extends BaseSavedState {
        public float[] levels;
        public SavedState(Parcelable superState) {
            super(superState);
        }
        public SavedState(Parcel p) {
            super(p);
            levels = p.createFloatArray();
        }
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // Written after the superclass state, matching the read order in the Parcel
            // constructor.
            dest.writeFloatArray(levels);
        }
        public static final Parcelable.Creator<SavedState> CREATOR =
                new SavedStateCreator();
    }
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        float[] lvs = new float[levels.size()];
        int i=0;
        for(Float f: levels){
            lvs[i++]= f!=null?f:0f;
        }
        ss.levels = lvs;
        return ss;
    }
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        if(ss.levels==null)
            return;
        // Saved values are appended to the current list rather than replacing it; onDraw refills
        // only an empty list.
        int i = 0;
        while(i<ss.levels.length){
            levels.add(ss.levels[i++]);
        }
    }
}
