/*
 * Manages one WebRTC connection to a station identified by an EntityJid, carrying control JSON,
 * video and audio over three data channels. Peer setup, signaling and teardown are queued as tasks
 * on the executor thread, outgoing buffers go through senderExecutor, and timers (heartbeat,
 * heartbeat timeout, shutdown timeout, retry) are posted on handlerThread's handler.
 * connectionState moves from 1 (closed) to 2 (setting up), then to 3 (connected) once
 * checkAllChannelsOpen sees all three channels open; it is 4 while a close is queued, and
 * closeConnection returns it to 1. Binary buffers go to the MessageRouter; JSON is handled either
 * inline as compact '#'-typed control messages or as RPC requests, responses and messages passed
 * to the registered handlers. Remote offers, answers and ICE candidates arrive as bus events and
 * are accepted only from the station's bare JID.
 */
package app.webrtc;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import androidx.appcompat.app.d_2;
import androidx.fragment.app.SessionManager;

import com.google.android.material.navigation.CloseConnectionTask;
import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.communication.BEWebRtcConnectionState;
import com.eldalix.android.obvera3g.fragment.babystation.BSCameraPreviewFragment;
import com.eldalix.android.obvera3g.multimedia.video.VideoFfmpegDecoder;
import com.eldalix.android.obvera3g.otto.Bus;
import com.eldalix.android.obvera3g.otto.busevent.BEWebRtcRemoteIceCandidate;
import com.eldalix.android.obvera3g.otto.busevent.BEWebRtcRemoteSessionDescription;
import com.eldalix.android.obvera3g.service.MonitorService;

import app.camera.PreviewRunnable;
import app.monitor.commands.MonitorCommand;
import app.station.ConnectedStation;
import app.station.ParentStation;
import app.station.StationConnection;
import app.station.message.BatteryStateMessage;
import app.station.message.StationMessage;
import battery.BatteryListener;
import binding.BottomBarBinding;
import codec.FrameDecoder;
import app.monitor2.Analytics;
import app.monitor2.FlagConstants;
import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.EntityJid;
import org.jxmpp.jid.Jid;
import monitoring.BabyStationStatus;
import routing.MessageRouter;
import signaling.JsonBufferWriter;
import signaling.SignalMessage;
import tasks.DelayedOfferTask;
import threading.WorkerThread;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;

/**
 * WebRTC data-channel connection to a single remote station.
 */
public final class WebRtcSession implements ServiceCallback {

    /**
     * Static and shared by every session in the process, and created lazily only once by
     * getPeerConnectionFactory.
     */
    public static PeerConnectionFactory sharedFactory;
    public final Context appContext;
    /**
     * startConnection, onEvent and scheduleReconnect queue their steps here one after another and
     * rely on that queue to order setup against teardown.
     */
    public final WorkerThread executor;
    public final WorkerThread handlerThread;
    public final WorkerThread senderExecutor;
    public final WorkerThread receiverExecutor;
    public final MessageRouter mediaProcessor;
    public final JsonBufferWriter messageFactory;
    public final Jid stationJid;
    public final StationConnection config;
    
    /**
     * Set only when FlagConstants.enabled, otherwise it stays null; startConnection checks for
     * null before posting anything.
     */
    public Handler handler;
    public ResponseHandler listener;
    /**
     * Set when startConnection begins setup, and read on later calls to detect a setup or close
     * that has taken longer than 15 s.
     */
    public long connectStartTime;

    public DataChannel controlChannel, videoChannel, audioChannel;
    /**
     * These gate the sends: callers of sendControl check controlOpen, sendMediaFrame checks
     * videoOpen and sendAudioFrame checks audioOpen.
     */
    public boolean controlOpen = false, videoOpen = false, audioOpen = false;
    /**
     * True when this side began the connection through startConnection. It decides whether a
     * remote OFFER or ANSWER is accepted and whether the heartbeat is posted on promotion;
     * closeConnection clears it.
     */
    public boolean started = false;

    public int connectionState = 1;
    /**
     * The reason last passed to closeConnection, carried in the connection-state event it posts.
     */
    public int stateReason = 1;

    public PeerConnection peerConnection;
    public MediaConstraints mediaConstraints;
    public boolean factoryPending;
    public SessionDescription remoteDescription = null;
    /**
     * Remote ICE candidates held as IceCandidate objects until flushPendingCandidates adds them to
     * peerConnection; null means that none are queued.
     */
    public LinkedList pendingIceCandidates;

    /**
     * Used only by onDataChannelMessage, for buffers whose leading int is 997.
     */
    public final FrameDecoder payloadCodec = new FrameDecoder(29);

    /**
     * Each timer task is a single instance, so removeCallbacks can cancel exactly what was posted:
     * closeConnection cancels the shutdown timeout, heartbeat and heartbeat timeout, and
     * startConnection posts and cancels reconnectTask.
     */
    public final PeerSetupTask shutdownTimeoutTask = new PeerSetupTask(this, 4);
    public final PeerSetupTask heartbeatTask = new PeerSetupTask(this, 5);
    public final PeerSetupTask heartbeatTimeoutTask = new PeerSetupTask(this, 6);
    public final PeerSetupTask reconnectTask = new PeerSetupTask(this, 7);

    public final PeerConnectionObserver stateTask = new PeerConnectionObserver(this);

    public final PeerSessionCallbacks offerTask = new PeerSessionCallbacks(this);
    public final DataChannelObserver handshakeTask = new DataChannelObserver(this);

    public final VideoChannelObserver signalTask = new VideoChannelObserver(this);
    public final AudioChannelObserver statsTask = new AudioChannelObserver(this);

    public WebRtcSession(Context context, StationConnection conn) {
        new BottomBarBinding(10);
        config = conn;

        Jid jid = conn.jid;
        // Null is rejected, and so is any Jid that is not an EntityJid (a domain-only JID, for
        // example), before any worker thread is created.
        if (jid == null || !(jid instanceof EntityJid)) throw new IllegalArgumentException("Station FullJID cannot be empty, or with missing entity.");

        executor = new WorkerThread("WeRtcExecutor");
        handlerThread = new WorkerThread("WeRtcExecutorHandler");
        senderExecutor = new WorkerThread("WeRtcExecutorSender");
        receiverExecutor = new WorkerThread("WeRtcExecutorReceiver");

        stationJid = jid;
        appContext = context;

        mediaProcessor = new MessageRouter(config);
        messageFactory = new JsonBufferWriter(config);

        // With the flag off the session is built but inert: no thread is started, nothing is
        // registered on the bus and handler stays null.
        if (!FlagConstants.enabled) return;

        // Registering on the bus is what delivers the onEvent calls for remote SDP and ICE; the
        // check avoids a second registration.
        if (!Analytics.tracker.isRegistered(this)) {
            Analytics.tracker.register(this);
        }
        handlerThread.start();

        executor.start();
        senderExecutor.start();
        receiverExecutor.start();

        final ResponseHandler responseHandler = new ResponseHandler(3, this, conn);
        handler = handlerThread.handler;
        listener = responseHandler;
        // Forces the shared factory to be created during construction rather than on the first
        // setup task.
        getPeerConnectionFactory().stopAecDump();
    }

    
    @Override
    public final String getName() {
        return "WebRtc";
    }

    /**
     * Called as channels change state. For example, opening control, video and then audio while in
     * state 2: the first two calls return early because not all flags are set, and the third
     * promotes the session to state 3. Once connected, any flag dropping to false queues a close
     * with reason 3. If all three are open in any state other than 2, the flags are cleared
     * instead.
     */
    public static void checkAllChannelsOpen(WebRtcSession self) {
        boolean chOpen = self.controlOpen && self.videoOpen && self.audioOpen;
        if (self.peerConnection == null) return;
        if (!chOpen) {
            if (self.connectionState == 3) self.scheduleReconnect(3);
            return;
        }

        if (self.connectionState == 2) {
            if (self.started) self.handler.post(self.heartbeatTask);

            // The heartbeat timeout is armed 12 s (12000 ms) after promotion; closeConnection
            // cancels it.
            self.handler.postDelayed(self.heartbeatTimeoutTask, 12 * 1000);
            self.connectionState = 3;
            Analytics.tracker.post(new BEWebRtcConnectionState(self.config));

        } else {
            self.controlOpen = false;
            self.videoOpen = false;
            self.audioOpen = false;
        }
    }


    /**
     * Cancels the three session timers and then disposes the peer connection. The channels are
     * torn down together, keyed on controlChannel, so audioChannel and videoChannel must be
     * non-null whenever controlChannel is. The session ends in state 1 with started cleared, so a
     * later remote offer can be accepted.
     */
    public static void closeConnection(WebRtcSession self, int reason) {
        self.stateReason = reason;
        self.handler.removeCallbacks(self.heartbeatTask);
        self.handler.removeCallbacks(self.shutdownTimeoutTask);
        self.handler.removeCallbacks(self.heartbeatTimeoutTask);

        if (self.peerConnection != null) {
            self.peerConnection.dispose();
            self.peerConnection = null;

            if (self.controlChannel != null) {
                self.controlOpen = false;
                self.controlChannel.close();
                self.controlChannel.dispose();
                self.controlChannel = null;

                self.audioOpen = false;
                self.audioChannel.close();
                self.audioChannel.dispose();
                self.audioChannel = null;

                self.videoOpen = false;
                self.videoChannel.close();
                self.videoChannel.dispose();
                self.videoChannel = null;
            }
        }

        self.started = false;
        self.connectionState = 1;
        final BEWebRtcConnectionState event = new BEWebRtcConnectionState(self.config, self.stateReason);
        Analytics.tracker.post(event);
    }

    /**
     * The candidates are added in arrival order and the list is then dropped; a non-null list
     * requires peerConnection to be non-null.
     */
    public static void flushPendingCandidates(WebRtcSession self) {
        if (self.pendingIceCandidates == null) return;
        for (IceCandidate iceCandidate : (LinkedList<IceCandidate>) self.pendingIceCandidates) {
            self.peerConnection.addIceCandidate(iceCandidate);
        }
        self.pendingIceCandidates = null;
    }

    /**
     * The signal string is handed to a mode-0 WebRtcTask on the executor, so it is ordered after
     * any setup tasks already queued.
     */
    public static void sendSignal(WebRtcSession self, String signal) {
        WebRtcTask webRtcTask = new WebRtcTask(0, self, signal);
        WorkerThread workerThread = self.executor;
        workerThread.execute(webRtcTask);
    }

    
    @Override
    public final void sendCommand(final StationMessage cmd, String tag, d_2 callback) {
        if (!isConnected() || !controlOpen) return;

        if (cmd instanceof BatteryStateMessage) {
            DataChannel.Buffer buf = null;
            try {
                byte percentage = (byte) (int) Math.round(((BatteryStateMessage) cmd).batteryLevel * 100.0);
                byte state = (byte) cmd.json.getInt("state");
                JSONObject batteryJson = null;
                try {
                    batteryJson = new JSONObject();
                    batteryJson.put("#", 1651798649);
                    batteryJson.put("b", Base64.encodeToString(new byte[]{percentage, state}, 0));
                } catch (JSONException e) {
                }
                buf = JsonBufferWriter.toBuffer(batteryJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (buf != null) sendControl(buf, callback);
        }
        final SignalMessage msg = new SignalMessage();
        msg.parameters = cmd.json;
        msg.method = cmd.command;
        msg.type = "message";

        sendControl(msg.encode(), new d_2(this, callback, msg, 19));
    }

    
    @Override
    public final void sendEvent(MonitorCommand request, String requestType, SessionManager response) {
        SignalMessage req = new SignalMessage();
        req.id = String.valueOf(SignalMessage.timeoutMs++);
        req.method = request.command;
        req.parameters = request.params;
        req.type = "rpc-request";
        req.isResponse = true;
        if (!controlOpen) {
            response.a();
            return;
        }
        final BottomBarBinding callback = new BottomBarBinding(this, request, response, req);
        sendControl(req.encode(), callback);
    }

    
    @Override
    public final boolean isConnected() {
        // States 2 and 4 both count as not connected.
        return connectionState == 3;
    }

    /**
     * The first caller initializes the native library with this session's context and the
     * application context, then builds the factory; every later call, from any session, returns
     * the same instance.
     */
    public final PeerConnectionFactory getPeerConnectionFactory() {
        if (sharedFactory == null) {
            factoryPending = false;
            PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(appContext).createInitializationOptions());
            PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(MyApp.appContext).createInitializationOptions());
            sharedFactory = PeerConnectionFactory.builder().createPeerConnectionFactory();
        }
        return sharedFactory;
    }

    /**
     * Connected, this does nothing.
     * Setting up or closing, this only checks for a stuck setup and retries in 2 s. From state 1 it builds
     * the offering side in order on the executor: peer setup (task 0), channel creation, then task
     * 1.
     */
    public final void startConnection() {
        // A null handler means the feature flag was off at construction.
        if (handler == null) return;
        final int state = connectionState;
        if (state != 1) {
            if (state == 3) return;
            // For example, a setup that began at t = 0 and is checked at t = 16 s gives 16000 >
            // 15000, so a close with reason 1 is queued and the state becomes 4. Calls made while
            // in state 4 then only keep re-posting the retry until closeConnection brings the
            // state back to 1.
            if (System.currentTimeMillis() - connectStartTime > 15000) scheduleReconnect(1);
            handler.postDelayed(reconnectTask, 2000);
            return;
        }
        // A fresh start supersedes any retry that is still pending.
        handler.removeCallbacks(reconnectTask);

        // The state becomes 2 before the tasks are queued, so repeated calls take the retry branch
        // instead of starting a second setup.
        connectionState = 2;
        connectStartTime = System.currentTimeMillis();
        executor.execute(new PeerSetupTask(this, 0));
        started = true;
        executor.execute(new DataChannelCreator(this));
        executor.execute(new PeerSetupTask(this, 1));
    }

    public final void onDataChannelMessage(DataChannel.Buffer buffer) {
        // Frames carry a little-endian int type id first; the senders below write 996, 998 or
        // 1635151979 there.
        buffer.data.order(ByteOrder.LITTLE_ENDIAN);
        // Peek at the leading type id without consuming it
        final int frameType = buffer.data.getInt();
        ((Buffer) buffer.data).rewind();
        if (frameType == 997) {
            buffer.data.order(ByteOrder.LITTLE_ENDIAN);
            final FrameDecoder videoCodec = payloadCodec;
            ByteBuffer videoData = buffer.data;
            // When the codec returns null, nothing is routed for this buffer.
            byte[] videoFrame = videoCodec.decode(videoData);
            if (videoFrame != null) mediaProcessor.route(ByteBuffer.wrap(videoFrame), this);
        } else mediaProcessor.route(buffer.data, this);
    }

    public final void onRawMessage(byte[] bytes) {
        JSONObject json = null;
        try {
            // Bytes are decoded with the platform default charset. Text that is not valid JSON is
            // logged and dropped.
            json = new JSONObject(new String(bytes));
        } catch (JSONException e) { e.printStackTrace(); }

        if (json == null) return;
        if (json.has("#")) {
            // Compact control message: "#" type id, optional "b" base64 payload and "p" int parameter
            final MessageRouter router = mediaProcessor;
            byte[] payload = new byte[0];
            // The router's lastMessageTime is refreshed for every compact message, whatever its
            // type.
            router.lastMessageTime = System.currentTimeMillis();
            int param = -1;
            int messageType = 0;
            try {
                // If "#" is not an int, messageType stays 0, "b" and "p" are never read, and the
                // message matches no branch. A missing "p" leaves param at -1, and a missing "b"
                // leaves an empty payload.
                messageType = json.getInt("#");
                try {
                    if (json.has("b")) payload = Base64.decode(json.getString("b"), 0);
                    if (json.has("p")) param = json.getInt("p");
                } catch (JSONException e) { }
            } catch (JSONException e) { }

            if (messageType == 1651798649) {
                // This branch pairs with the battery send in sendCommand. At least two bytes are
                // needed, and the level is rescaled by 100, so 87 becomes 0.87F.
                if (payload.length < 2) return;
                byte level = payload[0];
                byte state = payload[1];
                StationConnection station = (StationConnection) router.station;
                if (station instanceof ParentStation) {
                    BatteryListener batteryListener = ((ParentStation) station).batteryListener;
                    if (batteryListener != null) batteryListener.onBatteryState(level / 100.0F, state);
                }
            } else if (messageType == 1986291309) {
                try {
                    // The payload replaces the contents of videoformat.mp4 in the app's "video"
                    // directory (FileOutputStream truncates the file), and the decoder then loads
                    // that path.
                    File dir = MyApp.appContext.getDir("video", 0);
                    File file = new File(dir, "videoformat.mp4");
                    file.createNewFile();
                    if (file.canWrite()) {
                        FileOutputStream stream = new FileOutputStream(file);
                        stream.write(payload);
                        stream.flush();
                        stream.close();
                        ((VideoFfmpegDecoder) router.videoDecoder).loadFormatFile(file.getAbsolutePath());
                    }
                } catch (IOException e) { e.printStackTrace(); }
            } else if (messageType == 1818847080) {
                // This branch pairs with sendFlashState. While the monitor controller is active,
                // param 2, 3 and 4 post the three flash-state bus events; otherwise a resumed
                // preview fragment gets param 0 or 1 as false or true. Other values are ignored.
                if (MonitorService.controller.active) {
                    if (param == 2) {
                        Analytics.tracker.post(new Bus.VideoFlashStateFromBabyStation(false));
                    } else if (param == 3) {
                        Analytics.tracker.post(new Bus.VideoFlashStateFromBabyStation(true));
                    } else if (param == 4) {
                        Analytics.tracker.post(new Bus.VideoFlashStateFromBabyStation(true, true));
                    }
                } else {
                    BSCameraPreviewFragment fragment = MonitorService.cameraPreviewFragment;
                    if (fragment != null && fragment.isResumed()) {
                        if (param == 0) {
                            fragment.handler.post(new PreviewRunnable(fragment, Boolean.FALSE, param, 1));
                        } else if (param == 1) {
                            fragment.handler.post(new PreviewRunnable(fragment, Boolean.TRUE, param, 1));
                        }
                    }
                }
            } else if (messageType == 999) {
                // This branch pairs with sendFlashLevel. The level is handed to the preview
                // fragment only while it is resumed.
                BSCameraPreviewFragment fragment = MonitorService.cameraPreviewFragment;
                if (fragment != null && fragment.isResumed()) {
                    fragment.handler.post(new PreviewRunnable(fragment, Boolean.TRUE, param, 1));
                }
            } else if (messageType == 1633906549) {
                StationConnection station = (StationConnection) router.station;
                if (station instanceof ConnectedStation) {
                    BabyStationStatus status = ((ConnectedStation) station).status;
                    synchronized (status) {
                        // This branch pairs with sendBitrate. The write is made under the status
                        // lock, which the frame senders also take for their sequence counters.
                        status.bitrate = param;
                    }
                }
            } else if (messageType == 1986228085) {
                StationConnection station = (StationConnection) router.station;
                if (station instanceof ConnectedStation) {
                    ((ConnectedStation) station).status.setVideoMode(param);
                }
            } else if (messageType == 1885957735) {
                // Ping: answer with a pong
                if (isConnected() && controlOpen) {
                    JSONObject pong = null;
                    try {
                        pong = new JSONObject();
                        pong.put("#", 1886350951);
                    } catch (JSONException e) { }
                    sendControl(JsonBufferWriter.toBuffer(pong), null);
                }
            } else if (messageType == 1886350951 && isConnected()) {
                // A pong that arrives while connected cancels the pending shutdownTimeoutTask.
                handler.removeCallbacks(shutdownTimeoutTask);
            }
            // Compact messages never reach the RPC parsing below, and unknown type ids are dropped
            // here.
            return;
        }
        final SignalMessage jsMsg = new SignalMessage();
        try {
            // Messages typed "message" keep their command and params inside "content"; every other
            // type keeps method and parameters at the top level, and a present "id" marks the
            // message as a response.
            jsMsg.type = json.getString("type");
            if (jsMsg.type.equals("message")) {
                final JSONObject jsContent = json.getJSONObject("content");
                if (jsContent.has("params")) jsMsg.parameters = jsContent.getJSONObject("params");
                if (jsContent.has("command")) jsMsg.method = jsContent.getString("command");
            } else {
                if (json.has("parameters")) jsMsg.parameters = json.getJSONObject("parameters");
                if (json.has("method")) jsMsg.method = json.getString("method");
                if (json.has("id")) {
                    jsMsg.id = json.getString("id");
                    jsMsg.isResponse = true;
                }
            }
        } catch (JSONException e) {
            json.toString();
        }
        String cmd = jsMsg.method;
        JSONObject args = jsMsg.parameters;
        // For a reply_photoWithData message, the top-level binaryData string is copied into the
        // arguments as "data", which requires the parameters to have been present.
        if (json.has("binaryData") && jsMsg.method.equals("reply_photoWithData")) try {
            args.put("data", json.getString("binaryData"));
        } catch (JSONException e) { e.printStackTrace(); }
        final String type = jsMsg.type;

        // Requests are executed on the dispatcher's handler thread, with an RpcResponder built
        // from this message that carries its id.
        if (type.equals("rpc-request")) {
            final ResponseHandler requestHandler = rpcHandler;
            if (requestHandler != null) {
                Jid jid = stationJid;
                RpcResponder responder = new RpcResponder(this, jsMsg);
                Handler dispatchHandler = ((CommandDispatcher) requestHandler.dispatcher).handler;
                ServiceCallback connection = (ServiceCallback) requestHandler.connection;
                dispatchHandler.post(new RpcRequestTask(requestHandler, cmd, args, jid, responder, connection));
            }
        } else if (type.equals("rpc-response")) {
            final ResponseListener responseListener = rpcResponseHandler;
            if (responseListener != null) {
                // A missing id is passed as the string "null" by String.valueOf.
                String id = String.valueOf(jsMsg.id);
                ((ResponseHandler) responseListener).onResponse(id, cmd, args);
            }
        } else if (type.equals("message")) {
            // When "content" held no params, the command and parameters are taken from the top
            // level instead; if those are missing too, the message is dropped.
            if (args == null) {
                JSONObject jsMessage = json;
                try {
                    cmd = jsMessage.getString("command");
                    args = jsMessage.getJSONObject("parameters");
                } catch (JSONException e) {
                    jsMessage.toString();
                    e.printStackTrace();
                    return;
                }
            }
            final ResponseHandler messageHandler = rpcHandler;
            // Requests and messages are dropped while no rpcHandler is set.
            if (messageHandler != null) {
                Jid jid = stationJid;
                Handler dispatchHandler = ((CommandDispatcher) messageHandler.dispatcher).handler;
                ServiceCallback connection = (ServiceCallback) messageHandler.connection;
                dispatchHandler.post(new MessageTask(messageHandler, cmd, args, jid, connection));
            }
        }
    }

    public final void setRpcHandler(ResponseHandler rpcListener) {
        rpcHandler = rpcListener;
    }

    /**
     * Sends the compact bitrate message; the peer's onRawMessage stores "p" in its station status.
     */
    public final void sendBitrate(int bitrate) {
        if (!controlOpen) return;

        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("#", 1633906549);
            json.put("p", bitrate);
        } catch (JSONException e) { }
        final DataChannel.Buffer buffer = JsonBufferWriter.toBuffer(json);
        sendControl(buffer, null);
    }

    public final void scheduleReconnect(int reason) {
        int state = connectionState;
        // Returns immediately when the session is already closed (1) or closing (4). Otherwise the
        // state becomes 4 at once, so repeated calls collapse into one close, and the close task
        // runs on the executor after any setup tasks queued before it.
        if (state == 1 || state == 4) return;

        connectionState = 4;
        CloseConnectionTask disconnectTask = new CloseConnectionTask(reason, 1, this);
        WorkerThread workerThread = executor;
        workerThread.execute(disconnectTask);
    }

    /**
     * Sends the compact flash-state message; the receiving branch maps "p" values 0 to 4 as shown
     * in onRawMessage.
     */
    public final void sendFlashState(int state) {
        if (!controlOpen) return;

        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("#", 1818847080);
            json.put("p", state);
        } catch (JSONException e) { }
        final DataChannel.Buffer buffer = JsonBufferWriter.toBuffer(json);
        sendControl(buffer, null);
    }

    /** The light's level (type id 999, which a baby station applies as its light's brightness). */
    public final void sendFlashLevel(int level) {
        if (!controlOpen) return;

        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("#", 999);
            json.put("p", level);
        } catch (JSONException e) { }
        final DataChannel.Buffer buffer = JsonBufferWriter.toBuffer(json);
        sendControl(buffer, null);
    }

    /**
     * rpcHandler receives incoming requests and messages, and rpcResponseHandler receives
     * responses.
     */
    public ResponseHandler rpcHandler;
    public ResponseListener rpcResponseHandler;


    /**
     * Only the first frameLen bytes are sent. The sequence number comes from the station status
     * under its lock when the station is a ConnectedStation, and from the writer's own counter
     * otherwise. For example, frameLen 1000 gives a 1008-byte buffer: a 996 or 1635151979 type id,
     * the sequence number, and the frame.
     */
    public final void sendMediaFrame(byte[] frameData, int frameLen, boolean isIFrame) {
        if (!videoOpen) return;

        final JsonBufferWriter writer = messageFactory;
        final byte[] frame = Arrays.copyOfRange(frameData, 0, frameLen);
        final StationConnection station = writer.station;
        int sequence;
        if (station instanceof ConnectedStation) {
            BabyStationStatus status = ((ConnectedStation) station).status;
            synchronized (status) {
                sequence = status.videoSequence;
                status.videoSequence = sequence + 1;
            }
        } else {
            sequence = writer.videoSequence++;
        }
        // Header: frame type id, sequence number
        final ByteBuffer buffer = ByteBuffer.allocate(frame.length + 8);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        if (isIFrame) buffer.putInt(996);
        else buffer.putInt(1635151979);
        buffer.putInt(sequence);
        buffer.put(frame);
        ((Buffer) buffer).rewind();
        final DataChannel.Buffer data = new DataChannel.Buffer(buffer, true);
        final DataChannel channel = videoChannel;
        sendBuffer(data, channel, false, null);
    }

    /**
     * This has the same layout as video plus a one-byte frame time after the sequence number, so a
     * 160-byte encoded frame becomes 4 + 4 + 1 + 160 = 169 bytes with type id 998.
     */
    public final void sendAudioFrame(byte[] encodedData, byte frameTime) {
        if (!audioOpen) return;

        final JsonBufferWriter writer = messageFactory;
        final StationConnection station = writer.station;
        int sequence;
        if (station instanceof ConnectedStation) {
            BabyStationStatus status = ((ConnectedStation) station).status;
            synchronized (status) {
                sequence = status.audioSequence;
                status.audioSequence = sequence + 1;
            }
        } else {
            sequence = writer.audioSequence;
            writer.audioSequence = sequence + 1;
        }
        // Header: frame type id, sequence number, frame time
        final ByteBuffer buffer = ByteBuffer.allocate(encodedData.length + 8 + 1);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(998);
        buffer.putInt(sequence);
        buffer.put(frameTime);
        buffer.put(encodedData);
        ((Buffer) buffer).rewind();
        final DataChannel.Buffer data = new DataChannel.Buffer(buffer, true);
        final DataChannel channel = audioChannel;
        sendBuffer(data, channel, false, null);
    }

    /**
     * Control sends are flagged isControl and may carry a callback; the compact messages pass
     * null.
     */
    public final void sendControl(DataChannel.Buffer buffer, SendCallback sendCallback) {
        sendBuffer(buffer, controlChannel, true, sendCallback);
    }

    /**
     * Every send runs on senderExecutor, so callers return before the buffer is written to the
     * channel.
     */
    public final void sendBuffer(DataChannel.Buffer buffer, DataChannel channel, boolean isControl, SendCallback sendCallback) {
        final DataChannelSender channelSender = new DataChannelSender(this, buffer, isControl, channel, sendCallback);
        final WorkerThread workerThread = senderExecutor;

        workerThread.execute(channelSender);
    }

    /**
     * Unregistering first stops further remote SDP and ICE events. The mode-3 task runs after
     * whatever is already queued on the executor.
     */
    public final void stopConnection() {
        if (Analytics.tracker.isRegistered(this)) Analytics.tracker.unregister(this);
        PeerSetupTask stopTask = new PeerSetupTask(this, 3);
        executor.execute(stopTask);
    }

    public void onEvent(BEWebRtcRemoteSessionDescription desc) {
        // JIDs are compared as bare JIDs, so a different resource of the same station is accepted.
        if (!desc.from.asBareJid().equals(stationJid.asBareJid())) {
            Objects.toString(desc.from);
            return;
        }
        final SessionDescription sdp = desc.description;
        final String rawStr = sdp.description;
        // An offer is accepted only when this side did not start the connection. If a peer
        // connection exists or the state is not 1, a close with reason 1 is queued and the event
        // is posted again as a DelayedOfferTask 2000 ms later on the executor's handler. Otherwise
        // setup (mode 0), applying the remote description (WebRtcTask 3) and mode 2 are queued in
        // that order.
        if (!started && sdp.type == SessionDescription.Type.OFFER) {
            int delay = 0;
            if (peerConnection != null || connectionState != 1) {
                scheduleReconnect(1);
                delay = 2000;
            }
            if (delay > 0)
                executor.handler.postDelayed(new DelayedOfferTask(this, delay, desc, 8), delay);
            else {
                connectionState = 2;
                executor.execute(new PeerSetupTask(this, 0));
                executor.execute(new WebRtcTask(3, this, sdp));
                executor.execute(new PeerSetupTask(this, 2));
            }
        } else if (started && sdp.type == SessionDescription.Type.ANSWER) {
            executor.execute(new WebRtcTask(3, this, sdp));
        }
    }

    public void onEvent(BEWebRtcRemoteIceCandidate iceCandidate) {
        // Candidates that arrive before a peer connection exists are dropped rather than queued.
        if (peerConnection == null) {
            iceCandidate.toString();
            return;
        }

        final IceCandidate candidate = iceCandidate.candidate;
        final String rawStr = candidate.sdp;
        final Jid sender = iceCandidate.from;
        if (!sender.asBareJid().equals(stationJid.asBareJid())) {
            Objects.toString(sender);
            return;
        }
        // Candidates from the station are handed to a mode-2 WebRtcTask on the executor, behind
        // any pending description task.
        final WebRtcTask candidateTask = new WebRtcTask(2, this, candidate);
        final WorkerThread workerThread = executor;
        workerThread.execute(candidateTask);
    }
}
