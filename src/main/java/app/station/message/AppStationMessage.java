/*
 * Models the typed messages exchanged with the baby station, where the integer type chooses the
 * wire name given to the base constructor, the persistence, retry and reply flags, and the branch
 * that onPacket runs. On receipt, onPacket reads the JSON payload and either updates shared static
 * state, such as the current station's settings, decoder and pending pairing code, or posts an
 * event on the Analytics.tracker bus for other components. Most branches first check that
 * MonitorService.monitor or MonitoringController.currentStation is set, because those statics are
 * null or inactive outside a monitoring session. The two factories build outgoing remote-settings
 * and dog-command-state messages whose payload keys match the ones the receive branches read.
 */
package app.station.message;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.monitor.commands.StopBabyMonitoringCommand;
import app.monitor2.MonitorScheduler;
import app.monitor2.Analytics;
import app.monitor2.FlagConstants;
import app.pairing.PairingPresenceHandler;
import app.scan.ControlHolder;
import app.soundlist.LullabyPlayer;
import app.station.ConnectedStation;
import app.station.StationConnection;
import app.voicecommands.RemoteCommandPlayer;
import obvera.core.BabyProfile;
import monitoring.BabyStationStatus;
import monitoring.MonitoringController;
import androidx.core.app.NotificationCompat;
import org.jxmpp.jid.Jid;
import app.util.TimeFormatter;

import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.activity.ParentStationActivity;
import com.eldalix.android.obvera3g.multimedia.video.VideoFfmpegDecoder;
import com.eldalix.android.obvera3g.otto.Bus;
import com.eldalix.android.obvera3g.otto.busevent.BEStationInfoUpdate;
import com.eldalix.android.obvera3g.otto.busevent.BEWebRtcRemoteIceCandidate;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;

/**
 * Message from babyStation to mobile application
 */
public final class AppStationMessage extends StationMessage {
    /**
     * Selects the wire name, the flag answers and the onPacket branch. It keeps the value passed
     * in, even when that value matches no constant.
     */
    public final int type;


    public AppStationMessage(int t_) {
        // Any value that matches no constant gets the wire name "aliveTest", but type keeps the
        // raw value. For example, new AppStationMessage(42) is named "aliveTest", yet onPacket
        // sends type 42 to the default ICE-candidate branch, not the alive-test branch.
        super(t_ == TYPE_ALIVE_TEST ? "aliveTest"
                : t_ == TYPE_LULLABY_PLAYER_STATE ? "lullabyPlayerStateUpdate"
                : t_ == TYPE_API_REMOTE_SET ? "remoteSettingsUpdate"
                : t_ == TYPE_SEEK_LULLABY ? "eventSeekLullaby"
                : t_ == TYPE_SETNAME ? "setname"
                : t_ == TYPE_LIGHT ? "lightStatusUpdate"
                : t_ == TYPE_APP_NOTIFICATION ? "appNotification"
                : t_ == TYPE_VIDEOSETTINGS ? "videoReplyUpdate"
                : t_ == TYPE_DOG_COMMAND_PLAYER_STATE ? "dogCommandPlayerStateUpdate"
                : t_ == TYPE_WEBRTC_SEND_CANDIDATE ? "WebRTC_SendCandidate"
                : "aliveTest");
        this.type = t_;
    }


    /**
     * These are the only values the switches below test. The numbers are not declared in order, so
     * code must compare against the constants and not rely on their position.
     */
    public static final int TYPE_ALIVE_TEST = 0;
    public static final int TYPE_LULLABY_PLAYER_STATE = 3;
    public static final int TYPE_API_REMOTE_SET = 4;
    public static final int TYPE_SEEK_LULLABY = 5;
    public static final int TYPE_SETNAME = 6;
    public static final int TYPE_LIGHT = 2;
    public static final int TYPE_APP_NOTIFICATION = 1;
    public static final int TYPE_VIDEOSETTINGS = 7;
    public static final int TYPE_DOG_COMMAND_PLAYER_STATE = 8;
    public static final int TYPE_WEBRTC_SEND_CANDIDATE = 9;


    /**
     * Only TYPE_SETNAME is non-persistent. Every other type, including unknown values, reports
     * true.
     */
    @Override
    public boolean isPersistent() {
        switch (type) {
            case TYPE_SETNAME:
                return false;
        }
        return true;
    }

    /**
     * The same single exception as isPersistent: only TYPE_SETNAME is not retried.
     */
    @Override
    public boolean isRetryable() {
        switch (type) {
            case TYPE_SETNAME:
                return false;
        }
        return true;
    }

    /**
     * TYPE_WEBRTC_SEND_CANDIDATE and TYPE_SETNAME are always replyable. Every other type falls
     * back to the instanceof check below.
     */
    @Override
    public boolean isReplyable() {
        switch (type) {
            case TYPE_WEBRTC_SEND_CANDIDATE:
            case TYPE_SETNAME:
                return true;

            default:
                return ((Object) this) instanceof StopBabyMonitoringCommand;
        }
    }

    @Override
    public void onPacket(Jid senderPeer) {
        String title;
        String body;
        switch (type) {
            // An alive test from the station also prompts a WebRTC connection attempt, but only
            // while a monitor session is active and a current station exists.
            case TYPE_ALIVE_TEST:
                if (MonitorService.monitor != null && MonitorService.monitor.active
                        && MonitoringController.currentStation != null) {
                    MonitoringController.currentStation.tryWebRtcConnect();
                }
                break;
            case TYPE_APP_NOTIFICATION:
                if (MonitorService.monitor == null) {
                    break;
                }
                title = null;
                body = null;
                // The notification kind defaults to "alert" when the payload has no "type" key. If
                // "type" is present but unreadable, the whole message is dropped, and any kind
                // other than "alert" is ignored.
                String column = "alert";
                try {
                    if (json != null && json.has("type")) {
                        column = json.getString("type");
                    }
                } catch (JSONException e) {
                    break;
                }

                if (column.equals("alert")) {
                    // Title and body are read together, so a missing title leaves both null. For
                    // example, {"type":"alert","body":"x"} throws at "title", and both the dialog
                    // and the notification get null text.
                    try {
                        if (json != null) {
                            title = json.getString("title");
                            body = json.getString("body");
                        }
                    } catch (JSONException e) {
                    }

                    // When the app is in the foreground, the alert becomes a dialog on the current
                    // activity. Otherwise it becomes a system notification.
                    if (MonitorScheduler.inForeground) {
                        AppCompatActivity activity = MonitorScheduler.currentActivity;
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                        builder.setTitle(title);
                        builder.setMessage(body);
                        // Kind 0 returns at once in PreferenceClickListener, so the OK button only
                        // closes the dialog.
                        builder.setPositiveButton(R.string.button_ok, new PreferenceClickListener(this, 0));
                        builder.show();
                    } else {
                        ControlHolder.getInstance();
                        final Context context = MyApp.appContext;
                        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from
                        // the application context, not from an activity. REORDER_TO_FRONT brings
                        // an existing ParentStationActivity forward instead of stacking another
                        // one.
                        Intent intent = new Intent(context, ParentStationActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        int flags = TimeFormatter.pendingIntentFlags(0);
                        PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent, flags);

                        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "baby_monitor_3g_default");
                        notificationBuilder.setSmallIcon(R.drawable.ic_notification_message);
                        notificationBuilder.setTicker(title);
                        notificationBuilder.setContentTitle(title);
                        notificationBuilder.setContentText(body);
                        notificationBuilder.setColor(context.getResources().getColor(R.color.notification_notice));
                        notificationBuilder.setContentIntent(contentIntent);
                        notificationBuilder.setAutoCancel(true);
                        // Priority 1 is NotificationCompat.PRIORITY_HIGH. Defaults 3 is
                        // DEFAULT_SOUND | DEFAULT_VIBRATE, so the alert both sounds and vibrates.
                        notificationBuilder.setPriority(1);
                        notificationBuilder.setDefaults(3);
                        ControlHolder.showNotification(context, 40, notificationBuilder.build());
                    }
                }
                break;
            case TYPE_LIGHT: {
                if (MonitorService.monitor != null && MonitorService.monitor.active) {
                    // A missing "level" leaves -1. The "on" key is read after "level", so a
                    // payload such as {"level":5} sets level to 5, throws at "on", and still posts
                    // the event with on=false.
                    int level = -1;
                    boolean on = false;

                    try {
                        if (json != null) {
                            if (json.has("level")) {
                                level = json.getInt("level");
                            }

                            on = json.getBoolean("on");
                        }
                    } catch (JSONException e) {
                    }

                    // The light event is posted even when parsing failed, carrying whatever
                    // defaults remain.
                    Analytics.tracker.post(new Bus.LightUpdateFromBabyStation(on, level));
                }
                break;
            }
            case TYPE_VIDEOSETTINGS: {
                StationConnection station = MonitoringController.currentStation;
                if (station == null) {
                    break;
                }

                VideoFfmpegDecoder decoder = station.decoder;
                if (json == null) {
                    // A message with no payload marks the decoder with result code 4.
                    decoder.videoResultCode = 4;
                } else {
                    // The "videoSettings" object must exist before "resultCode" is read. For
                    // example, {"resultCode":2} without videoSettings throws first, so the decoder
                    // gets 0, not 2.
                    int resultCode = 0;
                    try {
                        json.getJSONObject("videoSettings");
                        resultCode = json.getInt("resultCode");
                    } catch (JSONException e) {
                    }
                    decoder.videoResultCode = resultCode;
                }
                break;
            }
            case TYPE_SETNAME:
                try {
                    // Stores the pairing code taken from "data". If the key is missing, the
                    // previous pendingCode stays in place.
                    PairingPresenceHandler.pendingCode = json.getString("data");
                } catch (JSONException e) {
                }
                break;
            case TYPE_API_REMOTE_SET:
                // Sex and name default to empty strings, so a payload that omits them clears the
                // stored profile values instead of keeping them.
                String babySex = "";
                String babyName = "";
                try {
                    if (json.has("babySex")) {
                        babySex = json.getString("babySex");
                    }
                    if (json.has("babyName")) {
                        babyName = json.getString("babyName");
                    }

                    // "MicSensitivity" is required. If it is missing, the branch leaves the
                    // profile untouched and posts no update.
                    String sensitivity = json.getString("MicSensitivity");

                    BabyProfile profile = (BabyProfile) MonitoringController.currentStation
                            .remoteSettingsState.stationInfo.profile;

                    profile.babySex = babySex;
                    profile.babyName = babyName;
                    if (json.has("babySkinColor")) {
                        // Skin colour changes only when the payload carries it. Otherwise the
                        // profile keeps its old value.
                        profile.setSkinColor(json.getInt("babySkinColor"));
                    }

                    BabyStationStatus status = MonitoringController.currentStation.remoteSettingsState;
                    // The station sends sensitivity as a string, and createBabyInfoMessage sends
                    // it the same way, so it is parsed to an int here.
                    int micSensitivity = Integer.valueOf(sensitivity);
                    status.stationInfo.micSensitivity = micSensitivity;
                    status.stationInfo.profile = profile;

                    // Posting BEStationInfoUpdate tells listeners that the current station's
                    // profile and sensitivity have just changed.
                    Analytics.tracker.post(new BEStationInfoUpdate());
                } catch (JSONException e) {
                }

                break;
            case TYPE_LULLABY_PLAYER_STATE: {

                if (MonitorService.monitor == null) {
                    break;
                }

                ConnectedStation station = MonitoringController.currentStation;
                // The command handler is treated as a LullabyPlayer only when the station
                // advertises the "lullabies" feature. The state is applied only when
                // "lullabyPlayerState" is present.
                if (station != null && station.capabilities.features.containsFeature("lullabies")) {
                    LullabyPlayer lullabyPlayer = (LullabyPlayer) station.commandHandler;
                    if (json.has("lullabyPlayerState")) {
                        lullabyPlayer.apply(json, false);
                    }
                }

                break;
            }
            case TYPE_SEEK_LULLABY:
                // Seek events are accepted but do nothing on receipt.
                break;
            case TYPE_DOG_COMMAND_PLAYER_STATE: {
                if (MonitorService.monitor == null) {
                    break;
                }
                ConnectedStation station = MonitoringController.currentStation;
                // The command handler is cast to RemoteCommandPlayer only when the station
                // advertises dogCommands.
                if (station != null && station.capabilities.features.containsFeature("dogCommands")) {
                    RemoteCommandPlayer dogCommandPlayer = (RemoteCommandPlayer) station.commandHandler;
                    // A payload without "dogCommandPlayerState" leaves the player unchanged.
                    if (json.has("dogCommandPlayerState")) {
                        dogCommandPlayer.apply(json, false);
                    }
                }
                break;
            }
            case TYPE_WEBRTC_SEND_CANDIDATE:
            default:
                // This branch handles both explicit ICE candidates and any unknown type. If
                // "label" is missing, index 0 and empty strings are used. If "id" is missing, the
                // parsed index is kept, and a missing "candidate" leaves only sdp empty.
                int sdpMLineIndex = 0;
                String sdpMid = "";
                String sdp = "";

                try {
                    sdpMLineIndex = json.getInt("label");
                    sdpMid = json.getString("id");

                    try {
                        sdp = json.getString("candidate");
                    } catch (JSONException e) {
                    }
                } catch (JSONException e) {
                }

                IceCandidate candidate = new IceCandidate(sdpMid, sdpMLineIndex, sdp);
                // The candidate is always posted together with the sender, so the bus listener can
                // match it to the right peer connection, even when parsing fell back to defaults.
                Analytics.tracker.post(new BEWebRtcRemoteIceCandidate(senderPeer, candidate));
                break;
        }
    }

    /**
     * Builds an outgoing remote-settings message with the same keys the TYPE_API_REMOTE_SET branch
     * reads. When FlagConstants.skipBabyInfo is set, sex and skin colour are left out, while name
     * and the sensitivity string are always included.
     */
    public static AppStationMessage createBabyInfoMessage(BabyProfile babyInfo, String sensitivity) {
        AppStationMessage res;

        res = new AppStationMessage(TYPE_API_REMOTE_SET);

        try {
            res.json = new JSONObject();

            if (!FlagConstants.skipBabyInfo) {
                res.json.put("babySex", babyInfo.babySex);
                res.json.put("babySkinColor", babyInfo.skinColor);
            }
            res.json.put("babyName", babyInfo.babyName);
            res.json.put("MicSensitivity", sensitivity);
        } catch (JSONException e) {
        }
        return res;

    }

    /**
     * Builds an outgoing dog-command state nested under "dogCommandPlayerState", the key the
     * receive branch checks. currentTime is always sent as 0.0.
     */
    public static AppStationMessage createDogCommandState(String command, boolean playing) {
        AppStationMessage res;

        res = new AppStationMessage(TYPE_DOG_COMMAND_PLAYER_STATE);

        try {
            res.json = new JSONObject();

            JSONObject state = new JSONObject();
            state.put("playing", playing);
            state.put("currentTime", 0.0);
            state.put("commandID", command);
            res.json.put("dogCommandPlayerState", state);
        } catch (JSONException e) {
        }

        return res;
    }


}
