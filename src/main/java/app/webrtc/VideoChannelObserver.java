/*
 * Watches the session's video data channel. Message buffers go to the session's data-channel
 * handler. Each state change stores whether the channel is now OPEN in one of the session's open
 * flags, then runs the all-channels-open check again.
 */
package app.webrtc;

import org.webrtc.DataChannel;

public final class VideoChannelObserver implements DataChannel.Observer {
    public final WebRtcSession mSession;

    public VideoChannelObserver(final WebRtcSession session) {
        mSession = session;
    }

    @Override
    public void onBufferedAmountChange(final long l) { }

    @Override
    public void onMessage(final DataChannel.Buffer buffer) {
        mSession.onDataChannelMessage(buffer);
    }

    @Override
    public void onStateChange() {
        final WebRtcSession session = mSession;
        final DataChannel dc = session.videoChannel;
        dc.label();
        final DataChannel.State state = dc.state();
        state.name();
        session.audioOpen = dc.state() ==  DataChannel.State.OPEN;
        WebRtcSession.checkAllChannelsOpen(session);
    }
}
