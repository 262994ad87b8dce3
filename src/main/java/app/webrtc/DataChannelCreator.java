package app.webrtc;

import org.webrtc.DataChannel;

/**
 * Creates the session's three data channels. It does nothing if the peer connection is already
 * gone.
 */
public final class DataChannelCreator implements Runnable {
    public final WebRtcSession session;

    public DataChannelCreator(WebRtcSession session) {
        this.session = session;
    }

    @Override
    public final void run() {
        WebRtcSession connection = this.session;
        if (connection.peerConnection == null) {
            return;
        }
        // All three channels are ordered; they differ only in retransmits: 5 for the control
        // channel, 0 for the one labelled VideoDataChannel, and 2 for the one labelled
        // AudioDataChannel.
        DataChannel.Init eventDataChannel = new DataChannel.Init();
        eventDataChannel.maxRetransmits = 5;
        eventDataChannel.ordered = true;
        connection.controlChannel = connection.peerConnection.createDataChannel("DataChannel", eventDataChannel);
        connection.controlChannel.registerObserver(connection.handshakeTask);
        eventDataChannel = new DataChannel.Init();
        eventDataChannel.maxRetransmits = 0;
        eventDataChannel.ordered = true;
        connection.videoChannel = connection.peerConnection.createDataChannel("VideoDataChannel", eventDataChannel);
        connection.videoChannel.registerObserver(connection.signalTask);
        eventDataChannel = new DataChannel.Init();
        eventDataChannel.maxRetransmits = 2;
        eventDataChannel.ordered = true;
        connection.audioChannel = connection.peerConnection.createDataChannel("AudioDataChannel", eventDataChannel);
        connection.audioChannel.registerObserver(connection.statsTask);
    }
}
