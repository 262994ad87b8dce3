// Stand-in for WebRTC's org.webrtc.MediaStreamTrack (only the type used by getStats).
package org.webrtc;

/**
 * Has no id, kind or enabled state, unlike WebRTC's MediaStreamTrack.
 */
public class MediaStreamTrack {
}
