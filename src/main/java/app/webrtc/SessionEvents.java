/*
 * Listener for incoming control messages and session start.
 */
package app.webrtc;

import app.scan.ControlHolder;

public interface SessionEvents
{
    public abstract void onMessage(ControlHolder message);
    public abstract void onStart();
}
