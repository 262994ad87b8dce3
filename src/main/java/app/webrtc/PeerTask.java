/*
 * Runs one of three jobs chosen by the type code given at construction, casting the untyped
 * session argument to a different class for each. Type 0 continues negotiation after a description
 * step, and type 1 shuts down the setup task's threads. Any other value requests a stats report
 * from the binding's peer connection.
 */
package app.webrtc;

import binding.BottomBarBinding;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

public final class PeerTask implements Runnable {

    public final Object mSession;
    public final int mType;

    public PeerTask(final Object session, final int type) {
        mType = type;
        mSession = session;
    }


    @Override
    public void run() {
        switch (mType) {
            case 0:
                final PeerSessionCallbacks owner = (PeerSessionCallbacks) mSession;
                // Type 0 gives up when the connection is gone or the factory is still pending.
                // When started is set, it processes through the listener if no remote description
                // exists yet, and otherwise flushes queued ICE candidates. When not started, it
                // needs a local description first, then processes and flushes.
                final PeerConnection pc = ((WebRtcSession) owner.callback).peerConnection;
                if (pc == null) return;
                if (((WebRtcSession) owner.callback).factoryPending) return;
                if (((WebRtcSession) owner.callback).started) {
                    final SessionDescription remoteDesc = pc.getRemoteDescription();
                    if (remoteDesc == null) {
                        final WebRtcSession session = (WebRtcSession) owner.callback;
                        session.listener.process();
                    } else {
                        WebRtcSession.flushPendingCandidates((WebRtcSession) owner.callback);
                    }
                } else {
                    final SessionDescription localDesc = pc.getLocalDescription();
                    if (localDesc == null) {
                        return;
                    }
                    final WebRtcSession session = (WebRtcSession) owner.callback;
                    session.listener.process();
                    WebRtcSession.flushPendingCandidates((WebRtcSession) owner.callback);
                }
                return;
            case 1:
                final PeerSetupTask setup = (PeerSetupTask) mSession;
                // Closes the client's worker, handler thread, sender and receiver executors, then
                // nulls the handler so the client no longer holds it.
                setup.client.executor.close();
                setup.client.handlerThread.close();
                setup.client.senderExecutor.close();
                setup.client.receiverExecutor.close();
                setup.client.handler = null;
                return;
            default:
                final BottomBarBinding bottomBarBinding = (BottomBarBinding) mSession;
                // Locks on the first element of the stats-state array, and makes no stats request
                // when that flag is true; a false return from getStats becomes an unchecked
                // exception.
                synchronized (((Boolean[]) bottomBarBinding.statsState)[0]) {
                    if (((Boolean[]) bottomBarBinding.statsState)[0].booleanValue()) {
                        return;
                    }
                    if (!((PeerConnection) bottomBarBinding.peerConnection).getStats(new StatsReportObserver(this), null)) {
                        throw new RuntimeException("getStats() return false!");
                    }
                    return;
                }
        }
    }
}
