/*
 * Connection snapshot for the bus: state and subState stay writable after posting, while retries
 * is fixed at construction.
 */
package com.eldalix.android.obvera3g.communication;

/**
 * State 3 means connected. Posted on the bus by XmppConnectionManager.setState with the state,
 * the connection phase and the current retry count.
 */
public class BEXmppConnection {
    public int state;
    public int subState;
    public final int retries;

    public BEXmppConnection(int state, int subState, int retries) {
        this.state = state;
        this.subState = subState;
        this.retries = retries;
    }
}
