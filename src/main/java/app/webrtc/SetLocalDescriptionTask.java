/*
 * Applies a locally created session description to the peer connection. The work is skipped when
 * the connection no longer exists or the factory is still pending. The session's offerTask is
 * passed as the observer, so the result of setLocalDescription is reported there.
 */
package app.webrtc;

import java.util.Objects;

import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

public final class SetLocalDescriptionTask implements Runnable {

    public final PeerSessionCallbacks mOwner;
    public final SessionDescription mDesc;

    public SetLocalDescriptionTask(final PeerSessionCallbacks owner, final SessionDescription desc) {
        mOwner = owner;
        mDesc = desc;
    }

    @Override
    public void run() {

        final PeerSessionCallbacks owner = mOwner;
        final PeerConnection pc = ((WebRtcSession) owner.callback).peerConnection;
        if(pc == null) return;
        final boolean pending = ((WebRtcSession) owner.callback).factoryPending;
        if(pending) return;

        final SessionDescription desc = mDesc;
        Objects.toString(desc.type);
        pc.setLocalDescription(((WebRtcSession) owner.callback).offerTask, desc);
    }
}
