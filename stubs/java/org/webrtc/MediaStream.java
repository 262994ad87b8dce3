// Stand-in for WebRTC's org.webrtc.MediaStream; the stand-in engine carries data channels only,
// so no stream is ever delivered.
package org.webrtc;

/**
 * Holds no id or track lists, unlike WebRTC's MediaStream with its audio and video tracks.
 */
public class MediaStream {
}
