/*
 * Handles the station's battery report. It reads "level" and "state", scales the level for
 * stations with apiVersion 4 or higher, and passes both to the current station's status. This only
 * happens during a monitor session with a current station, and a missing key drops the report.
 */
package app.station.message;

import com.eldalix.android.obvera3g.service.MonitorService;

import monitoring.BabyStationStatus;
import monitoring.MonitoringController;
import org.jxmpp.jid.Jid;

import org.json.JSONException;

/**
 * Message from babyStation about his battery state
 */
public final class BatteryStateMessage extends StationMessage {
    public double batteryLevel;


    public BatteryStateMessage() {
        super("batteryState");
    }


    @Override
    public void onPacket(Jid sender) {
        if (MonitorService.monitor != null &&
                MonitoringController.currentStation != null) {
            BabyStationStatus status = MonitoringController.currentStation.remoteSettingsState;
            try {
                double level = json.getDouble("level");
                int batteryState = json.getInt("state") != 0 ? json.getInt("state") : 0;

                // From API version 4 the level arrives as a percentage, so 85 becomes 0.85. Lower
                // versions are passed on unscaled.
                if (MonitoringController.currentStation.capabilities.apiVersion >= 4) {
                    level /= 100.0d;
                }

                if (status != null) {
                    status.updateBatteryLevel(level, batteryState);
                }
            } catch (JSONException e) {
            }
        }

    }
}
