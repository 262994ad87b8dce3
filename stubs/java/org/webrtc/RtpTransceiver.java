// Stand-in for WebRTC's org.webrtc.RtpTransceiver; media tracks are not carried by the stand-in.
package org.webrtc;

public class RtpTransceiver {
    private final String mid;

    public RtpTransceiver(String mid) {
        this.mid = mid;
    }

    public String getMid() {
        return mid;
    }
}
