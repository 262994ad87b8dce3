package app.webrtc;

/**
 * Delivers bytes already decoded by payloadCodec to the session on its receiver executor.
 */
public final class ReceivedMessageTask implements Runnable {
    public final DataChannelObserver observer;
    public final byte[] data;

    public ReceivedMessageTask(DataChannelObserver observer, byte[] data) {
        this.observer = observer;
        this.data = data;
    }

    @Override
    public final void run() {
        this.observer.owner.onRawMessage(this.data);
    }
}
