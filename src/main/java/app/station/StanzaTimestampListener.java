/*
 * Smack stanza listener that records the arrival time of each incoming stanza on its
 * KeepAliveTimer.
 */
package app.station;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Stanza;

public final class StanzaTimestampListener implements StanzaListener {
    public final KeepAliveTimer station;

    public StanzaTimestampListener(KeepAliveTimer station) {
        this.station = station;
    }

    @Override
    public final void processStanza(Stanza stanza) {
        KeepAliveTimer station = this.station;
        station.getClass();
        station.lastActivity = System.currentTimeMillis();
        StationConnectionState machine = station.state;
        // A stanza ends the machine's pause, and observers are notified only on that change, not
        // on every stanza.
        if (machine.paused) {
            machine.paused = false;
            machine.stationState.notifyStateChanged();
        }
    }
}
