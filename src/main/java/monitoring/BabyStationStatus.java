package monitoring;

import com.eldalix.android.obvera3g.fragment.parentstation.ParentStationFragment;
import com.eldalix.android.obvera3g.otto.busevent.BusEvents;

import app.monitor.ui.ParentStationMenuListener;
import app.monitor.ui.ParentStationTask;

import app.monitor2.Analytics;

import app.connection.RemoteSettings;

/**
 * Состояние подключённой детской станции: сведения об устройстве
 * и уровень заряда её батареи.
 */
public final class BabyStationStatus {

    public RemoteSettings stationInfo;

    public double batteryLevel;
    public int batteryState;

    public final String getDeviceName() {
        return stationInfo != null && stationInfo.deviceInfo != null
                ? stationInfo.deviceInfo.name
                : "";
    }

    public final String getDeviceId() {
        return stationInfo != null && stationInfo.deviceInfo != null
                ? stationInfo.deviceInfo.id
                : "";
    }

    public ParentStationMenuListener parentStation;

    public boolean alertSent;

    /**
     * The level arrives either as a 0..1 fraction or as a percentage. Values above 1 are treated
     * as percent, so 45 becomes 0.45, while exactly 1 stays full charge.
     */
    public final void updateBatteryLevel(double level, int state) {
        // Уровень может прийти в процентах
        if (level > 1) {
            level /= 100f;
        }

        batteryState = state;
        batteryLevel = level;

        if (parentStation != null) {
            // Заряд ниже 10 %, состояние известно (не 0) и станция не заряжается (не 2)
            final boolean batteryCriticalUpdate =
                    state != 0 &&
                    level < 0.1 &&
                    state != 2;
            // A critical alert needs a known state (not 0), a state that is not charging (not 2)
            // and a charge under 10 %. For example, 0.08 with state 1 qualifies.
            if (batteryCriticalUpdate) {
                Math.round(level * 100);

                ParentStationFragment fragment = parentStation.fragment;
                // The UI task is posted only while the fragment is attached to an activity.
                // Otherwise the critical update is dropped without retry.
                if (fragment.getActivity() != null) {
                    fragment.getActivity().runOnUiThread(new ParentStationTask(fragment, 1));
                }
            }
        }

        // This event is published on every call, whether the level is critical or not.
        Analytics.tracker.post(
                new BusEvents.BabyStationBatteryLevelChanged(level, state)
        );
    }

    /** Stream state of the WebRTC session (guarded by this object): bitrate the baby reported,
     * next video and audio sequence numbers sent, and the video mode the baby reported. */
    public int bitrate;
    public int videoSequence;
    public int audioSequence;
    public int videoMode;

    public final synchronized void setVideoMode(int mode) {
        videoMode = mode;
    }
}
