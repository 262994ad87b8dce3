/*
 * Coordinates a camera stream with the stations watching it. The synchronized viewers list is
 * shared with the DelaySender started in onSessionStarted. onFrame feeds that sender's queue, and
 * stopSession halts the sender and posts command 7 to the session handler. adaptFrameRate picks a
 * target of 20, 40 or 60 fps from the slowest viewer, sets the matching VideoProfile on the track
 * and, if the session is running, posts commands 7 then 5. removeViewer triggers it or, once no
 * viewers are left, switches the preview fragment, while other methods send flash state, video
 * settings and a cached preview image over a copy of the list.
 */
package camera;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.Base64;

import androidx.recyclerview.widget.VideoSettings;

import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.fragment.babystation.BSCameraPreviewFragment;
import com.eldalix.android.obvera3g.service.MonitorService;

import org.jxmpp.jid.Jid;
import session.ActionHolder;
import session.ActionTarget;
import session.CameraCommand;
import app.webrtc.WebRtcSession;
import app.monitor.commands.SettingsCommand;
import crashreport.CrashReporter;
import app.graphics.DeviceCapabilities;
import media.CameraVideoTrack;
import media.VideoProfile;
import media.VideoTrack;
import app.station.message.AppStationMessage;
import app.station.message.StationMessage;
import app.monitor2.SettingsManager;
import signaling.JsonBufferWriter;
import app.camera.preview.CameraSwitchTask;
import app.camera.preview.OrientationListener;
import app.stream.StartResult;
import app.station.ParentStation;
import app.station.StationConnection;
import task.SessionToggleTask;
import util.Ordinals;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class VideoStreamer implements ActionTarget {
    /**
     * adaptFrameRate selects profQvga for a 20 fps target, profSd15 for 40 and profHigh for 60.
     */
    public static final VideoProfile profQvga = new VideoProfile(320, 240, 15, 350000);

    public static VideoProfile profHigh = new VideoProfile(1280, 720, 15, 1600000);

    public static final VideoProfile profSd15 = new VideoProfile(720, 480, 15, 800000);

    public static final VideoProfile profSd30 = new VideoProfile(720, 480, 30, 1500000);

    /**
     * Static rotation code read by YuvPreviewCallback, which maps it to thumbnail degrees.
     */
    public static byte rotation = 0;

    public boolean frontFacing;

    /**
     * Set by readCameraInfo: 2 for a front camera, 3 when a flash mode is reported, 4 when none
     * is; applyFlashMode reads it through Ordinals.
     */
    public int flashAvailability;
    public int qualityLevel;
    public ActionHolder session;

    /**
     * Loops that iterate this list directly lock it; the rest work on copyViewers snapshots, so
     * sending never holds the lock.
     */
    public final List viewers = Collections.synchronizedList(new ArrayList());

    /**
     * Preview image bytes keyed by file name; a name already present is served without rereading
     * the file.
     */
    public final HashMap fileCache = new HashMap(5);

    public final FpsHolder fpsHolder = new FpsHolder();

    public final OrientationListener orientationListener = new OrientationListener(new SettingsManager(this));
    public boolean stopped;

    public DelaySender delaySender;
    public boolean paused = false;
    public final SensorManager sensorManager = (SensorManager) MyApp.appContext.getSystemService(Context.SENSOR_SERVICE);
    /** Screen-light flash of a front camera (PreviewRunnable): on, and its brightness level. */
    public boolean fakeFlashOn;
    public int fakeFlashLevel;

    public VideoStreamer() {
        // The QVGA profile is static, so raising its frame rate to 30 on that product affects
        // every instance.
        if (Build.PRODUCT.equals("volantis")) {
            profQvga.frameRate = 30;
        }
    }

    /**
     * mode is 3 when high quality isn't allowed; otherwise it is 1 when the viewer's wifi rate
     * exceeds the current fps, else 0. E.g. wifiRate 40 with fps 20 gives mode 1 and quality 20.
     */
    public static StartResult computeStreamParams(ParentStation parentStation, FpsHolder fpsHolder) {
        VideoSettings scheduler = parentStation.scheduler;
        int currentFps = fpsHolder.fps;
        boolean highQuality = DeviceCapabilities.allowsHighQuality(MyApp.appContext);
        int requestedFps = highQuality ? scheduler.wifiRate : scheduler.mobileRate;
        int mode;
        if (!highQuality) {
            mode = 3;
        } else if (requestedFps > currentFps) {
            mode = 1;
        } else {
            mode = 0;
        }
        StartResult startResult = new StartResult(mode);
        startResult.quality = fpsHolder.fps;
        return startResult;
    }

    public final void readCameraInfo() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        VideoTrack videoTrack = this.session.videoTrack;
        // Uses camera 0 when there is no track; session itself must be non-null here.
        Camera.getCameraInfo(videoTrack != null ? videoTrack.cameraId : 0, cameraInfo);
        this.frontFacing = cameraInfo.facing == 1;
        // Any failure, including a missing track or camera, leaves flashAvailability unchanged,
        // while frontFacing has already been updated.
        try {
            Camera.Parameters parameters = this.session.videoTrack.camera.getParameters();
            if (cameraInfo.facing == 1) {
                this.flashAvailability = 2;
            } else if (parameters.getFlashMode() == null) {
                this.flashAvailability = 4;
            } else {
                this.flashAvailability = 3;
            }
        } catch (Exception unused) {
        }
    }

    public final void sendConfigTo(ParentStation parentStation) {
        // Each viewer is cast to ParentStation, and the one whose JID equals the given station's
        // is skipped, so every other viewer gets settings computed for it.
        for (StationConnection connection : (ArrayList<StationConnection>) copyViewers()) {
            Jid parentJid = parentStation.jid;
            Jid viewerJid = connection.jid;
            if (parentJid.equals(viewerJid)) {
                continue;
            }
            StartResult startResult = computeStreamParams((ParentStation) connection, this.fpsHolder);
            StationMessage appStationMessage = new AppStationMessage(7);
            appStationMessage.json = SettingsCommand.buildVideoSettingsReply(startResult);
            MonitorService.stationMessenger.A(appStationMessage, connection);
            Objects.toString(connection.jid);
        }
    }

    public final ArrayList copyViewers() {
        ArrayList arrayList = new ArrayList();
        arrayList.addAll(this.viewers);
        return arrayList;
    }

    public final void updateOrientation() {
        SensorManager sensorManager = this.sensorManager;
        OrientationListener orientationListener = this.orientationListener;
        // Unregistering first keeps the listener from being registered twice; the -1 and 999
        // values reset its last readings.
        sensorManager.unregisterListener(orientationListener);
        orientationListener.lastOrientation = -1;
        orientationListener.lastAngle = 999;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        VideoTrack videoTrack = this.session.videoTrack;
        Camera.getCameraInfo(videoTrack != null ? videoTrack.cameraId : 0, cameraInfo);
        if (cameraInfo.facing == 1) {
            // Front cameras negate the sensor orientation modulo 360, so 270 gives 90 and 0 stays
            // 0; back cameras keep it as is, e.g. 90.
            orientationListener.rotationOffset = (360 - ((cameraInfo.orientation + 0) % 360)) % 360;
        } else {
            orientationListener.rotationOffset = ((cameraInfo.orientation + 0) + 360) % 360;
        }
        // Sensor type 1 is the accelerometer, and delay 3 is the normal rate.
        sensorManager.registerListener(orientationListener, sensorManager.getDefaultSensor(1), 3);
    }

    public final void removeViewer(StationConnection viewer) {
        synchronized (this.viewers) {
            // An unknown viewer returns before any rate change or config message.
            if (!this.viewers.contains(viewer)) {
                Objects.toString(viewer.jid);
                return;
            }
            this.viewers.remove(viewer);
            Objects.toString(viewer.jid);
        }
        ArrayList copyViewers = copyViewers();
        String str = "";
        for (StationConnection connection : (ArrayList<StationConnection>) copyViewers) {
            str = androidx.activity.StringOutlines.A(str, "[").append((Object) connection.jid).append("], ").toString();
        }
        BSCameraPreviewFragment bSCameraPreviewFragment;
        // With no viewers left, the preview fragment is switched through CameraSwitchTask and
        // paused and qualityLevel are reset; otherwise the frame rate is recomputed for the
        // viewers that remain.
        if (copyViewers.size() == 0 && (bSCameraPreviewFragment = MonitorService.cameraPreviewFragment) != null) {
            bSCameraPreviewFragment.handler.post(new CameraSwitchTask(bSCameraPreviewFragment, 0));
            this.paused = false;
            this.qualityLevel = -1;
        } else {
            adaptFrameRate();
        }
        // The removed viewer is already out of the list, so settings go to every remaining viewer;
        // the cast fails if the viewer isn't a ParentStation.
        sendConfigTo((ParentStation) viewer);
    }

    public final void notifyFlash(int level, boolean on) {
        for (StationConnection connection : (ArrayList<StationConnection>) copyViewers()) {
            if (connection instanceof ParentStation) {
                StationMessage appStationMessage = new AppStationMessage(2);
                JSONObject jSONObject = new JSONObject();
                try {
                    // Levels of 0 or less are left out of the message, as happens when
                    // setStreaming passes -1.
                    if (level > 0) {
                        jSONObject.put("level", level);
                    }
                    jSONObject.put("on", on);
                } catch (JSONException unused) {
                }
                appStationMessage.json = jSONObject;
                MonitorService.stationMessenger.A(appStationMessage, connection);
            }
        }
    }

    public final void applyFlashMode(ParentStation parentStation) {
        int ordinal = Ordinals.ordinal(this.flashAvailability);
        // Ordinals 0 to 2 send flash state 3, ordinal 3 sends 2, and any other value sends
        // nothing; a null station or client is skipped.
        if (ordinal != 0 && ordinal != 1 && ordinal != 2) {
            if (ordinal == 3 && parentStation != null && parentStation.client != null) {
                parentStation.client.sendFlashState(2);
            }
        } else if (parentStation != null) {
            WebRtcSession stationClient = parentStation.client;
            if (stationClient != null) {
                stationClient.sendFlashState(3);
            }
        }
    }

    public final void notifyViewersStatus(int state) {
        for (StationConnection connection : (ArrayList<StationConnection>) copyViewers()) {
            WebRtcSession stationClient = connection.client;
            if (stationClient != null) {
                stationClient.sendFlashState(state);
            }
        }
    }

    public final void sendSnapshot(StationConnection viewer) {
        ActionHolder actionHolder = this.session;
        // A missing session or track is reported to CrashReporter, and nothing is sent.
        if (actionHolder == null) {
            CrashReporter.report(new NullPointerException("mSession is null"));
            return;
        }
        if (actionHolder.videoTrack == null) {
            CrashReporter.report(new NullPointerException("mSession.getVideoTrack()  is null"));
            return;
        }
        File file = new File(((CameraVideoTrack) this.session.videoTrack).getPreviewImagePath(MyApp.appContext));
        HashMap fileCache = this.fileCache;
        byte[] bytes;
        // The cache is filled only after a successful read, so an IOException skips sending and a
        // later call retries the file.
        if (fileCache.containsKey(file.getName())) {
            bytes = (byte[]) fileCache.get(file.getName());
        } else {
            bytes = new byte[(int) file.length()];
            try {
                FileInputStream stream = new FileInputStream(file);
                stream.read(bytes);
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            fileCache.put(file.getName(), bytes);
        }
        WebRtcSession stationClient = viewer.client;
        if (stationClient != null) {
            // Sent only when the client's control channel is open; otherwise the image stays
            // cached for the next call.
            if (stationClient.controlOpen) {
                // Flag 0 is Base64.DEFAULT, which inserts line breaks into the encoded image.
                String encoded = Base64.encodeToString(bytes, 0);
                JSONObject jSONObject = null;
                try {
                    jSONObject = new JSONObject();
                    jSONObject.put("#", 1986291309);
                    jSONObject.put("b", encoded);
                } catch (JSONException unused) {
                }
                stationClient.sendControl(JsonBufferWriter.toBuffer(jSONObject), null);
            }
            file.toString();
            int length = bytes.length;
        }
    }

    public final boolean adaptFrameRate() {
        ArrayList copyViewers = copyViewers();
        boolean highQuality = DeviceCapabilities.allowsHighQuality(MyApp.appContext);
        // minFps starts at 60, so with no viewers the target is 60 and profHigh; a wifi rate
        // counts only when the viewer is on wifi and high quality is allowed.
        int targetFps = 60;
        int minFps = 60;
        for (StationConnection connection : (ArrayList<StationConnection>) copyViewers) {
            VideoSettings scheduler = ((ParentStation) connection).scheduler;
            int requestedFps;
            if (scheduler.onWifi && highQuality) {
                requestedFps = scheduler.wifiRate;
            } else {
                requestedFps = scheduler.mobileRate;
            }
            if (minFps > requestedFps) {
                minFps = requestedFps;
            }
            String str = (String) scheduler.codec;
            // Forces every viewer's codec to H264OLD as a side effect.
            if (!str.equals("H264OLD")) {
                scheduler.codec = "H264OLD";
            }
        }
        // Buckets the slowest rate: viewers at 30 and 15 give 15, so the target is 20 and the
        // profile profQvga; a minimum of 25 gives 40 and profSd15.
        if (minFps <= 20) {
            targetFps = 20;
        } else if (minFps <= 40) {
            targetFps = 40;
        }
        FpsHolder fpsHolder = this.fpsHolder;
        // fps is stored even without a session, so a later call with the same target returns false
        // and applies no profile.
        if (fpsHolder.fps != targetFps) {
            fpsHolder.fps = targetFps;
            ActionHolder actionHolder = this.session;
            if (actionHolder != null) {
                VideoProfile profile;
                if (targetFps <= 20) {
                    profile = profQvga;
                } else if (targetFps <= 40) {
                    profile = profSd15;
                } else {
                    profile = profHigh;
                }
                VideoTrack videoTrack = actionHolder.videoTrack;
                if (videoTrack != null) {
                    videoTrack.setProfile(profile);
                }
                if (this.session.isRunning()) {
                    ActionHolder actionHolder2 = this.session;
                    // Command 7 (the one stopSession posts) and then 5 are queued in that order on
                    // the session handler; true reports that this restart was posted.
                    actionHolder2.handler.post(new CameraCommand(actionHolder2, 7));
                    ActionHolder actionHolder3 = this.session;
                    actionHolder3.handler.post(new CameraCommand(actionHolder3, 5));
                    return true;
                }
            }
        }
        return false;
    }

    public final synchronized void stopSession() {
        ActionHolder actionHolder = this.session;
        // Synchronized with the start check in onSessionStarted, so once stopped no new
        // DelaySender can be created, and command 7 is posted at most once.
        if (actionHolder != null && !this.stopped) {
            DelaySender delaySender = this.delaySender;
            if (delaySender != null) {
                // Clearing running lets the sender's loop end after its current sleep, and the
                // null field makes onFrame stop queueing.
                delaySender.running = false;
                this.delaySender = null;
            }
            if (!this.stopped) {
                this.stopped = true;
                actionHolder.handler.post(new CameraCommand(actionHolder, 7));
            }
        }
    }

    public final void setStreaming(boolean paused) {
        this.paused = paused;
        ActionHolder actionHolder = this.session;
        // session must be non-null. Pausing also sends status 3 to every viewer, and the paused
        // flag travels as on in the flash message.
        actionHolder.handler.post(new SessionToggleTask(2, actionHolder, paused));
        if (paused) {
            notifyViewersStatus(3);
        }
        notifyFlash(-1, paused);
    }

    // ActionTarget: what the camera session reports.

    /** The camera is open: read its facing and flash, register orientation, apply flash. */
    @Override
    public final void onPreviewStarted() {
        ActionHolder actionHolder = this.session;
        if (actionHolder != null) {
            // The work is posted to the session's handler instead of running on the calling
            // thread.
            actionHolder.handler.post(new app.station.DeferredTask(this, 2));
        }
    }

    /** The stream and its format file are ready: start sending, and give every viewer the format. */
    @Override
    public final void onSessionStarted() {
        synchronized (this) {
            // Allows one sender per streamer, and none after stopSession.
            if (this.delaySender == null && !this.stopped) {
                this.delaySender = new DelaySender(this.viewers);
                this.delaySender.start();
            }
        }
        // Each viewer gets the preview image through sendSnapshot, outside the lock.
        for (StationConnection connection : (ArrayList<StationConnection>) copyViewers()) {
            sendSnapshot(connection);
        }
    }

    @Override
    public final void onSessionStopped() {
    }

    /** Encoder thread: queue the frame for the delay sender. */
    @Override
    public final void onFrame(byte[] data, byte type) {
        DelaySender sender = this.delaySender;
        // Frames that arrive with no running sender are dropped; the queue lock is the same one
        // DelaySender takes.
        if (sender != null && sender.running) {
            synchronized (sender.frameQueue) {
                sender.frameQueue.add(new EncodedFrame(data, type));
            }
        }
    }
}
