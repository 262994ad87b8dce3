/*
 * Decodes Base64 audio from the payload's "data" key and passes the bytes to an AudioSink. The
 * voice type chooses both the wire name and the branch. The branches differ in when they need an
 * active monitor, what they do when "data" is missing, the final flag they pass, and how they pick
 * the station whose Opus support decides the codec argument.
 */
package app.station.message;

import android.util.Base64;

import com.eldalix.android.obvera3g.service.MonitorService;

import app.monitor.commands.StopBabyMonitoringCommand;
import app.station.StationConnection;
import app.media.AudioSink;
import obvera.core.ObveRaStation;
import monitoring.MonitoringController;
import org.jxmpp.jid.Jid;

import org.json.JSONException;

/**
 * Message from babyStation that handles influx voice traffic
 */
public final class VoiceMessage extends StationMessage {
    public AudioSink audioSink;
    public final int voiceType;

    public VoiceMessage(AudioSink audioSink_, int t_) {
        this(t_);

        audioSink = audioSink_;
    }

    public VoiceMessage(int t_) {
        // Any value other than 1 or 2 gets the name "listeningVoiceFromBaby", but voiceType keeps
        // the raw value. For example, type 5 is named as a listening message, yet onPacket runs
        // the default push-to-talk branch for it.
        super(t_ == VOICE_FROM_BABY_TYPE ? "voiceFromBaby"
                : t_ == VOICE_FROM_PHONE_TYPE ? "voiceFromPtt"
                : "listeningVoiceFromBaby");

        this.voiceType = t_;
    }

    protected static final int VOICE_FROM_BABY_TYPE = 1;
    protected static final int VOICE_FROM_PHONE_TYPE = 2;
    protected static final int LISTENING_VOICE_FROM_BABY_TYPE = 0;

    /**
     * Both baby-audio types are always replyable. Push-to-talk and unknown types fall back to the
     * instanceof check.
     */
    @Override
    public boolean isReplyable() {

        switch (voiceType) {
            case VOICE_FROM_BABY_TYPE:
            case LISTENING_VOICE_FROM_BABY_TYPE:
                return true;

            default:
                return ((Object) this) instanceof StopBabyMonitoringCommand;
        }
    }

    @Override
    public void onPacket(Jid senderPeer) {
        switch (voiceType) {
            case LISTENING_VOICE_FROM_BABY_TYPE: {
                // A missing "data" key leaves an empty string, which Base64.decode turns into an
                // empty array rather than aborting.
                String data = "";
                byte[] content = null;

                try {
                    data = json.getString("data");
                } catch (JSONException e) {
                }

                content = Base64.decode(data, 0);

                // Listening audio is forwarded only while the monitor is active, and it is the
                // only branch that passes false as the last argument.
                if (audioSink != null && MonitorService.monitor.active) {
                    audioSink.sendAudio(content,
                            MonitoringController.currentStation.capabilities.features.supportsOpusCodec(),
                            false);
                }
                break;
            }
            case VOICE_FROM_BABY_TYPE: {
                String data = "";

                try {
                    data = json.getString("data");
                } catch (JSONException e) {
                }

                byte[] content = Base64.decode(data, 0);

                // Unlike the listening branch, this one does not check whether the monitor is
                // active before forwarding.
                if (audioSink != null) {
                    audioSink.sendAudio(content,
                            MonitoringController.currentStation.capabilities.features.supportsOpusCodec(),
                            true);
                }
                break;
            }
            default: {


                String data = "";
                byte[] content;
                try {
                    data = json.getString("data");
                } catch (JSONException e) {
                    // Push-to-talk audio with no "data" is dropped, unlike the baby branches,
                    // which forward an empty buffer.
                    return;
                }

                content = Base64.decode(data, 0);

                if (audioSink != null) {
                    StationConnection station = null;
                    // On the station side the connection is found by sender, while on the parent
                    // side the current station is used. When neither side is active, station stays
                    // null and Opus is reported as unsupported.
                    if (MonitorService.obveRaStation.active) {
                        station = ObveRaStation.findConnection(senderPeer);
                    } else if (MonitorService.monitor.active) {
                        station = MonitoringController.currentStation;
                    }

                    audioSink.sendAudio(content,
                            (station == null) ? false : station.getSettings().features.supportsOpusCodec(),
                            true);
                }
                break;
            }
        }

    }
}
