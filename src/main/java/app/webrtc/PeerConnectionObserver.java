/*
 * Receives peer-connection callbacks and routes them into the shared WebRtcSession. Data channels
 * announced by the remote side are stored in the session by label and given an observer, and new
 * ICE candidates are queued onto the session's worker executor. ICE state changes either clear the
 * channel flags and schedule a reconnect or send a failure signal, while signaling changes trigger
 * the all-channels-open check. Most other callbacks only run the connection-state check or defer
 * to the interface defaults.
 */
package app.webrtc;

import threading.WorkerThread;
import java.util.Objects;

import org.webrtc.CandidatePairChangeEvent;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpTransceiver;

public final class PeerConnectionObserver implements PeerConnection.Observer {

    public final WebRtcSession mSession;

    public PeerConnectionObserver(final WebRtcSession session) {
        mSession = session;
    }

    /**
     * Returns at once when the session's worker thread has stopped, and tolerates a null executor
     * or a null peer connection, so callbacks arriving during teardown do not query a closed
     * connection.
     */
    public void logConnectionState() {
        final WorkerThread executor = mSession.executor;
        if(executor != null && executor.stopped) {
            return;
        }
        final PeerConnection pc = mSession.peerConnection;
        if(pc != null) {
            Objects.toString(pc.iceConnectionState());
        }
    }

    @Override
    public void onAddStream(final MediaStream mediaStream) {
        mediaStream.toString();
        logConnectionState();
        // Remote media streams are not handled; instead the session is told so through its signal
        // path.
        final String message = "Stream is not supported at this time";
        WebRtcSession.sendSignal(mSession, message);
    }

    @Override
    public void onAddTrack(final RtpReceiver rtpReceiver, final MediaStream[] mediaStreams) {
        rtpReceiver.id();
    }

    @Override
    public void onConnectionChange(final PeerConnection.PeerConnectionState newState) {
        PeerConnection.Observer.super.onConnectionChange(newState);
    }

    @Override
    public void onDataChannel(final DataChannel dc) {
        dc.label();
        dc.state().name();
        logConnectionState();
        final WebRtcSession session = mSession;
        // Labels must match exactly. A channel with any other label is neither stored nor given an
        // observer, so the session never sees its messages or state changes.
        if(dc.label().equals("VideoDataChannel")) {
            session.videoChannel = dc;
            dc.registerObserver(session.signalTask);
        }
        else if(dc.label().equals("AudioDataChannel")) {
            session.audioChannel = dc;
            dc.registerObserver(session.statsTask);
        }
        else if(dc.label().equals("DataChannel")) {
            session.controlChannel = dc;
            dc.registerObserver(session.handshakeTask);
        }
        else {
            dc.label();
        }
    }

    @Override
    public void onIceCandidate(final IceCandidate iceCandidate) {
        iceCandidate.toString();
        logConnectionState();
        // Candidate handling leaves the callback thread: a type-1 WebRtcTask carrying this
        // observer and the candidate runs on the session's executor. Unlike in logConnectionState,
        // that executor is not null-checked here.
        final Runnable event = new WebRtcTask(1, this, iceCandidate);
        mSession.executor.execute(event);
    }

    @Override
    public void onIceCandidatesRemoved(final IceCandidate[] iceCandidates) {
        iceCandidates.toString();
        logConnectionState();
    }

    @Override
    public void onIceConnectionChange(final PeerConnection.IceConnectionState state) {

        Objects.toString(state);
        logConnectionState();

        final WebRtcSession session = mSession;
        if(state == PeerConnection.IceConnectionState.CONNECTED) {
            session.listener.getClass();
        }
        else if(state == PeerConnection.IceConnectionState.DISCONNECTED) {
            // The three open flags are cleared on the session held by the listener before the
            // reconnect is scheduled, so the open check cannot report ready until the channels
            // reopen.
            final WebRtcSession manager = (WebRtcSession) session.listener.session;
            manager.videoOpen = false;
            manager.audioOpen = false;
            manager.controlOpen = false;
            manager.scheduleReconnect(4);
        }
        else if(state == PeerConnection.IceConnectionState.FAILED) {
            // FAILED is only reported through the signal path, with no reconnect scheduled;
            // CONNECTED and the remaining states change nothing in the session.
            final String message = "ICE connection failed.";
            WebRtcSession.sendSignal(session, message);
        }
    }

    @Override
    public void onIceConnectionReceivingChange(final boolean b) {
        logConnectionState();
    }

    @Override
    public void onIceGatheringChange(final PeerConnection.IceGatheringState state) {
        state.toString();
        logConnectionState();
    }

    @Override
    public void onRemoveStream(final MediaStream mediaStream) {
        mediaStream.toString();
        logConnectionState();
    }

    @Override
    public void onRenegotiationNeeded() {
        logConnectionState();
    }

    @Override
    public void onSelectedCandidatePairChanged(final CandidatePairChangeEvent event) {
        PeerConnection.Observer.super.onSelectedCandidatePairChanged(event);
    }

    @Override
    public void onSignalingChange(final PeerConnection.SignalingState state) {
        Objects.toString(state);
        logConnectionState();
        // Re-runs the session's all-channels-open check on every signaling change, alongside the
        // channel observers that run it on channel state changes.
        WebRtcSession.checkAllChannelsOpen(mSession);
    }

    @Override
    public void onStandardizedIceConnectionChange(final PeerConnection.IceConnectionState newState) {
        PeerConnection.Observer.super.onStandardizedIceConnectionChange(newState);
    }

    @Override
    public void onTrack(final RtpTransceiver transceiver) {
        PeerConnection.Observer.super.onTrack(transceiver);
    }

}
