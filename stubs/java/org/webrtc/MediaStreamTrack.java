// Stand-in for WebRTC's org.webrtc.MediaStreamTrack (only the type used by getStats).
package org.webrtc;

public class MediaStreamTrack {
    private final String id;

    public MediaStreamTrack(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }
}
