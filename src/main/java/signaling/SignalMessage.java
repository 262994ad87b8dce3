/*
 * Builds a JSON message from public fields and packs it into a text WebRTC data-channel buffer.
 * encode() picks one of two layouts by type: "message" nests command and params under content, and
 * any other type puts type, parameters and an optional method and id at the top level.
 */
package signaling;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;

public final class SignalMessage {

    public boolean isResponse;
    public String type;
    public String method;
    public String id;
    public JSONObject parameters;

    /**
     * Static, so one timeout value is shared by every instance.
     */
    public static int timeoutMs = 1000;

    public final DataChannel.Buffer encode() {
        JSONObject o = new JSONObject();

        // type must be set before encode(); a null type throws NullPointerException here.
        if (type.equals("message")) {
            try {
                JSONObject data = new JSONObject();
                data.put("params", parameters);
                data.put("command", method);
                o.put("type", type);
                o.put("content", data);

            } catch (JSONException e) {
                // On failure the error is printed and whatever was already added is still encoded
                // below.
                e.printStackTrace();
            }
        } else {
            try {
                o.put("type", type);
                o.put("parameters", parameters);
                if (method != null && !method.isEmpty()) {
                    o.put("method", method);
                }
                if (id != null && !id.isEmpty()) {
                    o.put("id", id);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String content = o.toString();
        // Bytes use the platform default charset; the buffer is rewound so reading starts at 0,
        // and false marks it as text.
        ByteBuffer customBuffer = ByteBuffer.allocate(content.getBytes().length);
        customBuffer.put(content.getBytes());
        ((Buffer) customBuffer).rewind();

        return new DataChannel.Buffer(customBuffer, false);
    }
}
