/*
 * Contract for a peer link: send station messages and monitor commands with a listener, and report
 * its name and connection state.
 */
package app.webrtc;

import app.monitor.commands.MonitorCommand;
import app.station.message.StationMessage;

public abstract interface ServiceCallback
{
    public abstract void sendCommand(StationMessage command, String arguments, androidx.appcompat.app.d_2 listener);
    public abstract void sendEvent(MonitorCommand event, String arguments, androidx.fragment.app.SessionManager listener);
    public abstract String getName();
    public abstract boolean isConnected();
}
