/*
 * Carries only the stop reason, fixed at construction; the event has no other state.
 */
package com.eldalix.android.obvera3g.manager;

/**
 * Posted on the bus when the local station stops; reason tells why (0 none yet, 1 stopped by the
 * user or the peer, 10 stop button, 11 trial stop, 21 trial budget used up...).
 */
public class CurrentStationStopEvent {
	public final int reason;

	public CurrentStationStopEvent(int reason) {
		super();
		this.reason = reason;
	}
}
