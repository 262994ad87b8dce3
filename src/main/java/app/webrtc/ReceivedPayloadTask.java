package app.webrtc;

/**
 * Delivers an undecoded message, marker included, to the session on its receiver executor.
 */
public final class ReceivedPayloadTask implements Runnable {
    public final DataChannelObserver observer;
    public final byte[] data;

    public ReceivedPayloadTask(DataChannelObserver observer, byte[] data) {
        this.observer = observer;
        this.data = data;
    }

    @Override
    public final void run() {
        this.observer.owner.onRawMessage(this.data);
    }
}
