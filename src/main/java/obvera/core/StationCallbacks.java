/*
 * Passes a monitoring station's captured audio buffers to its processing modules and tracks an
 * activity state; the station-listener callbacks do nothing.
 */
package obvera.core;

import org.json.JSONObject;

import app.capture.AudioDataListener;
import app.station.StationListener;
import app.station.StationTimestamp;

public final class StationCallbacks implements AudioDataListener, StationListener {
    public final ObveRaStation station;

    public StationCallbacks(ObveRaStation station) {
        this.station = station;
    }

    /**
     * Each buffer goes to the session modules with all connections, then updates the activity
     * state in retryCount: 0 unset, 1 active, 2 quiet.
     */
    @Override
    public final void onAudioData(short[] samples, boolean active) {
        ObveRaStation station = this.station;
        station.sessionModules.process(samples, active, ObveRaStation.connections);
        StationTimestamp activity = station.activity;
        // Example: a quiet buffer at t = 0 stores the timestamp and sets state 2. An active buffer
        // at 3000 ms keeps state 2, while one at 6000 ms, more than 5000 ms later, sets 1.
        if(active) {
            if(activity.retryCount == 0) {
                activity.retryCount = 1;
            } else {
                long elapsed = System.currentTimeMillis() - activity.timestamp;
                if(activity.retryCount != 1 && elapsed > 5000L) {
                    activity.retryCount = 1;
                    return;
                }
            }
        } else {
            activity.getClass();
            activity.timestamp = System.currentTimeMillis();
            if(activity.retryCount != 2) {
                activity.retryCount = 2;
            }
        }

    }

    @Override
    public final void onError(Exception exception) {
    }

    @Override
    public final void onResponse(JSONObject response, String from) {
    }
}
