// Stand-in for WebRTC's org.webrtc.CandidatePairChangeEvent; the stand-in engine has one candidate
// pair and never reports a change.
package org.webrtc;

/**
 * Empty here, unlike WebRTC's event, which carries the local and remote candidates.
 */
public final class CandidatePairChangeEvent {
}
