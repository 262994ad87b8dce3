/*
 * Receives WebRTC stats reports for a peer task, walks each report's values to find the entries
 * that belong to the active connection, and then re-arms the polling: the runnable held in the
 * owner's mSession binding is posted on that binding's handler 5000 ms later.
 */
package app.webrtc;

import android.os.Handler;

import binding.BottomBarBinding;

import org.webrtc.StatsObserver;
import org.webrtc.StatsReport;

public final class StatsReportObserver implements StatsObserver {
    public final PeerTask owner;
    public StatsReportObserver(PeerTask peerTask) {
        owner = peerTask;
    }

    @Override
    public final void onComplete(StatsReport[] statsReports) {
        for (StatsReport statsReport : statsReports) {
            // The flag restarts at false for each report and turns true at the
            // googActiveConnection=true entry, so only that entry and the values after it in the
            // same report count as active.
            boolean isoActive = false;
            for (StatsReport.Value value : statsReport.values) {
                if (value.name.equals("googActiveConnection") && value.value.equals("true")) isoActive = true;
                if (isoActive) {
                    // Values of the active connection are only inspected, not used
                    value.name.equals("googRtt");
                    value.name.equals("bytesReceived");
                    value.name.equals("bytesSent");
                    value.name.equals("googleLocalCandidateType");
                    value.name.equals("googleLocalCandidateType");
                }
            }
        }
        // Schedule the next stats poll
        final Object target = owner.mSession;
        ((Handler) ((BottomBarBinding) target).handler).postDelayed((Runnable) ((BottomBarBinding) target).task, 5000L);
    }
}
