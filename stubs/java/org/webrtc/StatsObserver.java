// Stand-in for WebRTC's org.webrtc.StatsObserver (legacy getStats callback).
package org.webrtc;

public interface StatsObserver {
    void onComplete(StatsReport[] reports);
}
