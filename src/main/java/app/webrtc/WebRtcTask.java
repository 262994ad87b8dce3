package app.webrtc;

import java.util.LinkedList;

import threading.WorkerThread;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;
import app.station.StationConnection;

/**
 * Runs one WebRTC step picked by kind: 0 marks the session with factoryPending, 1 forwards a local
 * ICE candidate, 2 applies a remote candidate, and any other kind sets the remote description.
 */
public final class WebRtcTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public WebRtcTask(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object payload = this.payload;
        Object target = this.target;

        switch (kind) {
            case 0: {
                WebRtcSession targetObj = (WebRtcSession) target;
                // Once set, kinds 2 and the default become no-ops for this session.
                if (!targetObj.factoryPending) {
                    targetObj.factoryPending = true;
                }
                return;
            }
            case 1: {
                ResponseHandler listener = ((PeerConnectionObserver) target).mSession.listener;
                IceCandidate iceCandidate = (IceCandidate) payload;
                iceCandidate.toString();

                String sdpMid = iceCandidate.sdpMid;
                int sdpMLineIndex = iceCandidate.sdpMLineIndex;
                String sdp = iceCandidate.sdp;
                WorkerThread executor = ((WebRtcSession) listener.session).senderExecutor;
                StationConnection station = (StationConnection) listener.station;
                // The candidate goes to the station on the session's sender executor, off the
                // WebRTC callback thread.
                executor.execute(new com.google.android.datatransport.runtime.scheduling.jobscheduling.SendCandidateTask(sdpMLineIndex,
                        sdpMid, sdp, station));
                return;
            }
            case 2: {
                WebRtcSession session = (WebRtcSession) target;
                PeerConnection peerConnection = session.peerConnection;
                if (peerConnection != null && !session.factoryPending) {
                    LinkedList pendingIceCandidates = session.pendingIceCandidates;
                    // Queue candidates until the pending list is cleared
                    if (pendingIceCandidates != null) {
                        pendingIceCandidates.add((IceCandidate) payload);
                    } else {
                        peerConnection.addIceCandidate((IceCandidate) payload);
                    }
                }
                return;
            }
            default: {
                WebRtcSession connection = (WebRtcSession) target;
                PeerConnection peerConnection = connection.peerConnection;
                if (peerConnection != null && !connection.factoryPending) {
                    peerConnection.setRemoteDescription(connection.offerTask, (SessionDescription) payload);
                }
                return;
            }
        }
    }
}
