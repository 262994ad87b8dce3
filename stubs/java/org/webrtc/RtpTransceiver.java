// Stand-in for WebRTC's org.webrtc.RtpTransceiver; media tracks are not carried by the stand-in.
package org.webrtc;

/**
 * Empty, unlike WebRTC's transceiver with its sender, receiver and direction.
 */
public class RtpTransceiver {
}
