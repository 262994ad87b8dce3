package com.eldalix.android.obvera3g.manager;

/**
 * Posted on the bus when the local station (baby or parent) starts running.
 */
public class CurrentStationStartEvent {
}
