/*
 * Runs once its delay has passed and queues the three steps that answer a remote offer on the
 * session's executor.
 */
package tasks;

import com.eldalix.android.obvera3g.otto.busevent.BEWebRtcRemoteSessionDescription;

import app.webrtc.PeerSetupTask;
import app.webrtc.WebRtcSession;
import app.webrtc.WebRtcTask;

/**
 * Kind 8: an offer that arrived while an older connection was still up. WebRtcSession tears the
 * old one down first and posts this delay ms later; it then builds the answering side as for a
 * fresh offer: prepare the peer (PeerSetupTask 0), apply the remote offer (WebRtcTask 3), then
 * answer (PeerSetupTask 2), in order on the executor.
 */
public final class DelayedOfferTask implements Runnable {
    public final WebRtcSession session;
    public final long delay;
    public final BEWebRtcRemoteSessionDescription offer;
    public final int kind;

    public DelayedOfferTask(WebRtcSession session, long delay, BEWebRtcRemoteSessionDescription offer, int kind) {
        this.session = session;
        this.delay = delay;
        this.offer = offer;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The state is set before anything is queued, so the queued steps see it already changed.
        session.connectionState = 2;
        // The steps are queued in this order because the offer is applied to the peer that the
        // first step prepares, and the answer needs the applied offer.
        session.executor.execute(new PeerSetupTask(session, 0));
        session.executor.execute(new WebRtcTask(3, session, offer.description));
        session.executor.execute(new PeerSetupTask(session, 2));
    }
}
