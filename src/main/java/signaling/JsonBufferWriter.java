/*
 * Pairs a station connection with video and audio sequence counters that start at zero, and offers
 * a static helper that turns a JSON object into a data-channel buffer.
 */
package signaling;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.json.JSONObject;
import org.webrtc.DataChannel;

import app.station.StationConnection;

public final class JsonBufferWriter {
    public final StationConnection station;
    public int videoSequence = 0;
    public int audioSequence = 0;

    public JsonBufferWriter(StationConnection channel) {
        this.station = channel;
    }

    /**
     * Serializes the JSON to text, takes its bytes in the platform default charset, copies them
     * into an exact-size buffer and rewinds it so the reader starts at byte 0; false marks the
     * buffer as text, not binary.
     */
    public static DataChannel.Buffer toBuffer(JSONObject json) {
        String content = json.toString();
        byte[] bytes = content.getBytes();
        ByteBuffer customBuffer = ByteBuffer.allocate(bytes.length);
        customBuffer.put(bytes);
        ((Buffer) customBuffer).rewind();
        return new DataChannel.Buffer(customBuffer, false);
    }
}
