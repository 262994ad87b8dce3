package app.webrtc;

import java.nio.Buffer;
import java.nio.ByteOrder;

import org.webrtc.DataChannel;

/**
 * Reads data-channel messages, whose first little-endian int marks the type, and hands them to the
 * session's receiver executor.
 */
public final class DataChannelObserver implements DataChannel.Observer {
    public final WebRtcSession owner;

    public DataChannelObserver(WebRtcSession owner) {
        this.owner = owner;
    }

    @Override
    public final void onBufferedAmountChange(long amount) {
    }

    @Override
    public final void onMessage(DataChannel.Buffer buffer) {
        buffer.data.order(ByteOrder.LITTLE_ENDIAN);
        int val = buffer.data.getInt();
        byte[] bytes;

        // Messages marked with type 1 are decoded first; others are passed on whole
        if (val == 1) {
            // A type 1 message is decoded from after the marker. If decoding returns null, the
            // message is dropped.
            byte[] decoded = this.owner.payloadCodec.decode(buffer.data);
            if (decoded != null) {
                this.owner.receiverExecutor.execute(new ReceivedMessageTask(this, decoded));
            }
        } else {
            ((Buffer) buffer.data).rewind();
            bytes = new byte[buffer.data.capacity()];
            buffer.data.get(bytes);
            this.owner.receiverExecutor.execute(new ReceivedPayloadTask(this, bytes));
        }
    }

    @Override
    public final void onStateChange() {
        WebRtcSession connection = this.owner;
        connection.controlChannel.label();
        connection.controlChannel.state().name();

        // Reads controlChannel's state whichever channel fired the callback, then lets the session
        // react.
        connection.controlOpen = connection.controlChannel.state() == DataChannel.State.OPEN;
        WebRtcSession.checkAllChannelsOpen(connection);
    }
}
