/*
 * Parses one message of a station's session and hands its payload to the matching player. route is
 * called once per message, while station and videoDecoder are fixed at construction. The audio
 * target is chosen from the station's run-time type on every call. Only the last video and audio
 * sequence numbers are kept; frames are never reordered or dropped by sequence.
 */
package routing;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import com.eldalix.android.obvera3g.multimedia.video.VideoFfmpegDecoder;
import com.eldalix.android.obvera3g.service.MonitorService;

import app.media.AudioSink;
import app.station.ConnectedStation;
import app.station.ParentStation;
import app.station.StationConnection;
import app.webrtc.WebRtcSession;

/**
 * Routes the media frames of one station's WebRTC session (little-endian header: type id, then a
 * sequence number). Type 998 is a video frame with one header-frame byte before its data; it goes
 * to the station's video decoder. Types 996 (header frame) and 1635151979 are audio frames; they
 * go to the audio output of this side: the baby station plays the parent's voice on its
 * ParentStation's player, the parent station plays and records the baby's sound on its
 * MonitoringController's sink. lastMessageTime is the time of the last compact control message.
 */
public final class MessageRouter {
    public final Object station;
    public final Object videoDecoder;
    public volatile long lastMessageTime;
    /**
     * -1 until the first frame of that kind arrives.
     */
    public int lastVideoSequence = -1;
    public int lastAudioSequence = -1;

    public MessageRouter(StationConnection station) {
        this.station = station;
        this.videoDecoder = station.decoder;
    }

    public void route(ByteBuffer data, WebRtcSession session) {
        // Sets the order on the caller's buffer itself, and the reads below advance its position,
        // so the buffer ends past whatever was consumed.
        data.order(ByteOrder.LITTLE_ENDIAN);
        // Eight bytes is the two-int header; anything shorter is ignored without touching the
        // sequence fields.
        if (data.remaining() < 8) {
            return;
        }
        int type = data.getInt();
        int sequence = data.getInt();
        if (type == 998) {
            // A video message needs at least its header-frame byte after the 8-byte header; with
            // nothing there it is ignored.
            if (!data.hasRemaining()) {
                return;
            }
            // Skips that header-frame byte, so a 108-byte message yields a 99-byte frame.
            data.get();
            byte[] frame = new byte[data.remaining()];
            data.get(frame);
            lastVideoSequence = sequence;
            VideoFfmpegDecoder.decodeFrame((VideoFfmpegDecoder) videoDecoder, frame, frame.length);
        } else if (type == 996 || type == 1635151979) {
            byte[] frame = new byte[data.remaining()];
            data.get(frame);
            lastAudioSequence = sequence;
            // Stays null when no sink fits, for example a ConnectedStation while MonitorService
            // has no controller; the frame is then dropped.
            AudioSink sink = null;
            StationConnection connection = (StationConnection) station;
            if (connection instanceof ParentStation) {
                sink = ((ParentStation) connection).audioPlayer;
            } else if (connection instanceof ConnectedStation && MonitorService.controller != null) {
                sink = MonitorService.controller.fileRecorder;
            }
            if (sink != null) {
                // The peer settings' Opus support is passed on so the sink knows how to treat the
                // bytes; the third argument is always true here.
                sink.sendAudio(frame, connection.getSettings().features.supportsOpusCodec(), true);
            }
        }
    }
}
