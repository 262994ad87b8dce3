// Stand-in for WebRTC's org.webrtc.DataChannel (the native engine does not load on the JVM).
// Messages really travel: the owning PeerConnection stand-in carries them to the remote peer over
// a loopback TCP socket (see PeerConnection).
package org.webrtc;

import java.nio.ByteBuffer;

public class DataChannel {
    /**
     * Only two fields, whereas WebRTC's Init also has maxRetransmitTimeMs, protocol, negotiated
     * and id.
     */
    public static class Init {
        public boolean ordered = true;
        public int maxRetransmits = -1;
    }

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public interface Observer {
        void onBufferedAmountChange(long previousAmount);

        void onStateChange();

        void onMessage(Buffer buffer);
    }

    public enum State {
        CONNECTING, OPEN, CLOSING, CLOSED
    }

    private final String label;
    private volatile State state = State.CONNECTING;
    private volatile Observer observer;
    private volatile PeerConnection transport;

    DataChannel(PeerConnection transport, String label) {
        this.transport = transport;
        this.label = label;
    }

    public void registerObserver(Observer observer) {
        this.observer = observer;
    }

    public String label() {
        return label;
    }

    public State state() {
        return state;
    }

    /** Copies the remaining bytes of the buffer (its position is left as it is) to the peer. */
    public boolean send(Buffer buffer) {
        PeerConnection pc = transport;
        if (pc == null || state != State.OPEN) return false;
        ByteBuffer dup = buffer.data.duplicate();
        byte[] bytes = new byte[dup.remaining()];
        dup.get(bytes);
        return pc.sendChannelMessage(label, buffer.binary, bytes);
    }

    public void close() {
        PeerConnection pc = transport;
        if (state == State.CLOSED) return;
        // Goes straight to CLOSED without onStateChange, whereas WebRTC's channel passes through
        // CLOSING and notifies the observer.
        state = State.CLOSED;
        if (pc != null) pc.sendChannelClose(label);
    }

    /**
     * Afterwards send returns false and close does nothing, whereas WebRTC throws
     * IllegalStateException once disposed.
     */
    public void dispose() {
        transport = null;
        observer = null;
        state = State.CLOSED;
    }

    void setState(State newState) {
        if (state == newState) return;
        state = newState;
        Observer o = observer;
        if (o != null) o.onStateChange();
    }

    void deliver(byte[] bytes, boolean binary) {
        Observer o = observer;
        if (o != null && state == State.OPEN) o.onMessage(new Buffer(ByteBuffer.wrap(bytes), binary));
    }
}
