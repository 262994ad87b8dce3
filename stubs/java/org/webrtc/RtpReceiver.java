// Stand-in for WebRTC's org.webrtc.RtpReceiver; media tracks are not carried by the stand-in.
package org.webrtc;

public class RtpReceiver {
    private final String id;

    /**
     * Built from a given id, whereas WebRTC's receiver wraps a native object and also exposes its
     * track.
     */
    public RtpReceiver(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }
}
