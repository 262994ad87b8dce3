/*
 * Receives station responses for the noise dialog. Mode 0 starts the noise circle, any other mode
 * ignores the response, and errors are always ignored. On a mode-0 response while the fragment is
 * resumed, it sets the circle's stroke to 2 dp converted to pixels, gives the circle the
 * fragment's noise source, unpauses it, records the current time as the last frame and posts a new
 * refresher on the view's handler.
 */
package app.ui;

import android.util.TypedValue;

import com.eldalix.android.obvera3g.view.EveryNoiseCircleView;

import java.util.Date;

import org.json.JSONObject;

import app.dispatch.DispatchRunnable;
import app.station.StationListener;
import app.tasks.ConsumerTask;

public final class NoiseViewCallback implements StationListener {
    public final int mode;

    public NoiseViewCallback(NoiseDialogFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    public final NoiseDialogFragment fragment;

    @Override
    public final void onError(Exception exception) {
    }

    @Override
    public final void onResponse(JSONObject response, String message) {
        switch (this.mode) {
            case 0: {
                NoiseDialogFragment fragment = this.fragment;
                // A response that arrives after the pause is dropped, so it cannot restart the
                // refresh loop that onPause stopped.
                if (!fragment.isResumed()) {
                    return;
                }
                EveryNoiseCircleView noiseView = (EveryNoiseCircleView) fragment.binding.noiseView;
                ConsumerTask noiseState = fragment.noiseState;
                float strokeWidth = TypedValue.applyDimension(1, 2, noiseView.displayMetrics);
                noiseView.paint.setStrokeWidth(strokeWidth);
                noiseView.noiseSource = noiseState;
                noiseView.paused = false;
                noiseView.lastFrameTime = new Date().getTime();
                // The refresher is stored on the view before it is posted, so onPause can later
                // remove this exact instance.
                DispatchRunnable refresher = noiseView.refresher = new DispatchRunnable(noiseView, 13);
                noiseView.handler.post(refresher);
                return;
            }
            default:
                return;
        }
    }
}
