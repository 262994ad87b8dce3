/*
 * Reports whether monitoring is running and whether the chat roster holds any mutual contact,
 * reading static state on MonitorService; the constructor sets up a microphone reader from the
 * saved sensitivity.
 */
package app.monitor;

import android.content.Context;

import app.callbacks.AppPrefs;

import audio.MicrophoneReader;

import com.eldalix.android.obvera3g.service.MonitorService;

import java.util.Iterator;

import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.packet.RosterPacket;

public final class MonitorStatus {
    public MonitorStatus(Context context) {
        Context applicationContext = context.getApplicationContext();
        MicrophoneReader noiseDetector = new MicrophoneReader(applicationContext);
        // The level is one above the stored sensitivity, so a setting of 0 gives level 1.
        noiseDetector.level = AppPrefs.getInstance(applicationContext).getMicrophoneSensitivity() + 1;
    }

    /**
     * False when there is no connection manager or no roster; otherwise true when at least one
     * entry has subscription type both.
     */
    public static boolean hasMutualContacts() {
        if (MonitorService.connectionManager == null) {
            return false;
        }
        if (MonitorService.connectionManager.getRoster() == null) {
            return false;
        }
        Iterator<RosterEntry> it = MonitorService.connectionManager.getRoster().getEntries().iterator();
        int count = 0;
        while (it.hasNext()) {
            if (it.next().getType() == RosterPacket.ItemType.both) {
                count++;
            }
        }
        if (count > 0) {
            return true;
        }
        return false;
    }

    /**
     * Requires the service to be running and at least one of its two monitors to be active.
     */
    public static boolean isMonitoringActive() {
        return MonitorService.isRunning && (MonitorService.primaryMonitor.active || MonitorService.secondaryMonitor.active);
    }
}
