/*
 * Watches the session's audio data channel. Incoming buffers go to the session's data-channel
 * message handler. Each state change sets one of the session's open flags to whether the channel
 * is now OPEN, then asks the session to recheck whether every channel is open.
 */
package app.webrtc;

import org.webrtc.DataChannel;

public final class AudioChannelObserver implements DataChannel.Observer {

    public final WebRtcSession mSession;

    public AudioChannelObserver(WebRtcSession session) {
        mSession = session;
    }

    @Override
    public void onBufferedAmountChange(final long l) { }

    @Override
    public void onMessage(DataChannel.Buffer buffer) {
        mSession.onDataChannelMessage(buffer);
    }

    @Override
    public void onStateChange() {
        WebRtcSession session = mSession;
        final DataChannel channel = session.audioChannel;
        channel.label();
        final DataChannel.State state = channel.state();
        state.name();
        final boolean opened = channel.state() == DataChannel.State.OPEN;
        session.videoOpen = opened;
        WebRtcSession.checkAllChannelsOpen(session);
    }
}
