/*
 * Keeps one WebRTC peer connection to a single station and carries all traffic over three data
 * channels: a control channel for JSON commands and RPC packets, and separate video and audio
 * channels for framed media. Either side can start the connection: startConnect makes this side
 * the offerer, and a remote offer arriving through onEvent makes it the answerer. Both paths queue
 * peer-connection creation, description handling and candidate handling on workerExecutor so they
 * run in order, and SdpHandler signals the local description once it has been set. When all three
 * channels report open, updateConnectionState marks the connection connected and starts the
 * keep-alive ping (offerer only) and the silence watchdog on handlerExecutor's handler. Inbound
 * control data is parsed on receiverExecutor by handleMessage, media frames go to
 * protocol.handleFrame, and buffers sent through sendBuffer are split into chunks of at most 63000
 * payload bytes on senderExecutor.
 */
package com.eldalix.android.obvera3g.communication;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.fragment.babystation.BSCameraPreviewFragment;
import com.eldalix.android.obvera3g.manager.connection.BabyConnectedStation;
import com.eldalix.android.obvera3g.otto.Bus;
import com.eldalix.android.obvera3g.otto.busevent.BEWebRtcRemoteIceCandidate;
import com.eldalix.android.obvera3g.otto.busevent.BEWebRtcRemoteSessionDescription;
import com.eldalix.android.obvera3g.service.MonitorService;

import shared.lib.app.base.AppConstants;
import shared.lib.app.base.concurrent.HandlerExecutor;
import shared.lib.app.base.connection.AddIceCandidateTask;
import shared.lib.app.base.connection.ConnectionStats;
import shared.lib.app.base.connection.CreateAnswerTask;
import shared.lib.app.base.connection.CreateDataChannelsTask;
import shared.lib.app.base.connection.CreateOfferTask;
import shared.lib.app.base.connection.MessageDispatcher;
import shared.lib.app.base.connection.ReportErrorTask;
import shared.lib.app.base.connection.SendIceCandidateTask;
import shared.lib.app.base.connection.SendLocalDescriptionTask;
import shared.lib.app.base.connection.SendSessionDescriptionTask;
import shared.lib.app.base.connection.StationConnection;
import shared.lib.app.base.connection.message.event.BatteryEvent;
import shared.lib.app.base.connection.message.event.StationEvent;
import shared.lib.app.base.connection.message.request.Request;
import shared.lib.app.base.connection.message.response.Response;
import shared.lib.app.base.connection.webrtc.ChunkAssembler;
import shared.lib.app.base.connection.webrtc.MessageBuilder;
import shared.lib.app.base.connection.webrtc.StationProtocol;
import shared.lib.app.base.connection.webrtc.WebRtcPacket;
import shared.lib.app.base.media.counter.StreamCounters;
import shared.lib.app.base.station.battery.BatteryStateListener;
import shared.lib.app.base.station.model.RemoteStation;
import shared.lib.app.base.station.model.Station;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

public class WebRtcConnection implements StationConnection {

    /**
     * Lifecycle states: DISCONNECTED moves to CONNECTING (startConnect or a remote offer), then to
     * CONNECTED once updateConnectionState sees all three channels open. scheduleClose moves it to
     * DISCONNECT_SCHEDULED, and disposeConnection returns it to DISCONNECTED.
     */
    private static final int CONNECTION_STATE_DISCONNECTED = 1;
    private static final int CONNECTION_STATE_CONNECTING = 2;
    private static final int CONNECTION_STATE_CONNECTED = 3;
    private static final int CONNECTION_STATE_DISCONNECT_SCHEDULED = 4;

    /**
     * Reasons passed to scheduleClose and stored in closeReason by disposeConnection.
     * BEWebRtcConnectionState only gives CLOSE_REASON_PING_TIMEOUT its own close code; every other
     * value becomes -1.
     */
    private static final int CLOSE_REASON_APP_CLOSE = 1;
    private static final int CLOSE_REASON_CONNECTION_FAILED = 1;
    private static final int CLOSE_REASON_NEW_OFFER = 1;
    public static final int CLOSE_REASON_PING_TIMEOUT = 2;
    private static final int CLOSE_REASON_CHANNEL_CLOSED = 3;
    private static final int CLOSE_REASON_ICE_DISCONNECTED = 4;
    /**
     * closeCode reported in BEWebRtcConnectionState when the close reason equals
     * CLOSE_REASON_PING_TIMEOUT.
     */
    private static final int CLOSE_CODE_PING_TIMEOUT = -11;

    /**
     * The offerer pings every 3900 ms and arms an 8000 ms timeout with each ping, so up to three
     * timeouts can be pending at once; one pong removes them all because removeCallbacks drops
     * every queued copy of the runnable.
     */
    private static final int PING_TIMEOUT_MS = 8000;
    private static final int PING_INTERVAL_MS = 3900;

    /**
     * Command identifiers carried under the "#" key of compact control messages; handleMessage
     * compares the received value against each of them.
     */
    private static final int COMMAND_BATTERY = 1651798649;
    private static final int COMMAND_VIDEO_FORMAT = 1986291309;
    private static final int COMMAND_FLASH = 1818847080;
    /**
     * Matched as a "#" command value in handleMessage, like the identifiers above.
     */
    private static final int COMMAND_FLASH_ON = 999;
    private static final int COMMAND_STREAM_QUALITY = 1633906549;
    private static final int COMMAND_VIDEO_QUALITY = 1986228085;
    private static final int COMMAND_PING = 1885957735;
    private static final int COMMAND_PONG = 1886350951;

    /**
     * Markers written as the first little-endian int of binary buffers. PAYLOAD_BINARY prefixes
     * chunks sent on the control channel, PAYLOAD_CHUNK starts every chunk header, and
     * PAYLOAD_VIDEO, PAYLOAD_AUDIO and PAYLOAD_AUDIO_HEADER start unchunked media frames.
     */
    private static final int PAYLOAD_BINARY = 1;
    private static final int PAYLOAD_CHUNK = 997;
    private static final int PAYLOAD_VIDEO = 998;
    private static final int PAYLOAD_AUDIO_HEADER = 996;
    private static final int PAYLOAD_AUDIO = 1635151979;
    /**
     * Largest payload per chunk. It is a double so the chunk count in sendBuffer is computed with
     * fractional division and then truncated.
     */
    private static final double MAX_CHUNK_SIZE = 63000.0;

    /**
     * Credentials applied to every TURN entry built in createPeerConnection.
     */
    private static final String TURN_USERNAME = "<turn-username>";
    private static final String TURN_PASSWORD = "<turn-password>";

    /**
     * One factory shared by every instance; getPeerConnectionFactory creates it on first use and
     * returns the cached one afterwards.
     */
    public static PeerConnectionFactory peerConnectionFactory;

    /**
     * Holds one of the CONNECTION_STATE_* values; it is read and written from the executors and
     * from WebRTC observer callbacks.
     */
    public int connectionState = CONNECTION_STATE_DISCONNECTED;
    /**
     * Reason most recently handed to disposeConnection, forwarded in the disconnect state event.
     */
    public int closeReason = CONNECTION_STATE_DISCONNECTED;
    public final Station station;
    /**
     * Taken from station.fullJid and checked in the constructor. Incoming signalling events whose
     * sender does not pass the E check against it are ignored, and it is handed to requestListener
     * with each request and message.
     */
    public final k.a.a.g_2 stationJid;
    public final Context context;
    public Handler handler;
    public PeerConnection peerConnection;
    public final PeerObserver peerObserver = new PeerObserver();
    public MediaConstraints mediaConstraints;
    public final SdpHandler sdpHandler = new SdpHandler();
    /**
     * First description produced by SdpHandler for the current peer connection.
     * createPeerConnection resets it to null, so a second create success for the same connection
     * is reported as an error.
     */
    public SessionDescription localDescription = null;
    /**
     * Worker tasks check this before touching peerConnection; createPeerConnection and the first
     * getPeerConnectionFactory call set it to false.
     */
    public boolean stopped;
    /**
     * Fresh list for each peer connection. flushIceCandidates applies its entries and then sets it
     * to null.
     */
    public LinkedList<IceCandidate> pendingIceCandidates;
    public Signaler signaler;
    public final StationProtocol protocol;
    /**
     * Reassembles chunked messages for the control channel and for both media channels. It returns
     * null until every part of a message has arrived.
     */
    public final ChunkAssembler binaryFramer = new ChunkAssembler();
    public final MessageBuilder messageBuilder;
    public MessageListener requestListener;

    public ResponseListener responseListener;
    public DataChannel dataChannel;

    /**
     * Each open flag follows its channel's state callback; all three must be true before
     * updateConnectionState reports CONNECTED.
     */
    public boolean dataChannelOpen = false;
    public DataChannel videoChannel;
    public boolean videoChannelOpen = false;

    public DataChannel audioChannel;
    public boolean audioChannelOpen = false;

    /**
     * Start time of the current connect attempt; startConnect gives up once it is more than 15 s
     * old.
     */
    public long connectStartedAt;

    /**
     * workerExecutor serialises peer-connection work, handlerExecutor's handler runs the timers,
     * senderExecutor serialises outbound buffers and signalling, and receiverExecutor runs
     * handleMessage for control-channel data.
     */
    public HandlerExecutor workerExecutor;
    public HandlerExecutor handlerExecutor;
    public HandlerExecutor senderExecutor;
    public HandlerExecutor receiverExecutor;

    /**
     * Set by startConnect and cleared by disposeConnection. It decides which remote description
     * type onEvent accepts, whether the keep-alive runs, and how SdpHandler.onSetSuccess signals.
     */
    public boolean isOfferer = false;

    /**
     * Armed after each ping; a pong cancels it. If it runs, the connection is closed with the
     * ping-timeout reason.
     */
    public Runnable pingTimeoutTask = new Runnable() {
        @Override
        public void run() {
            scheduleClose(CLOSE_REASON_PING_TIMEOUT);
        }
    };
    /**
     * Reschedules itself every PING_INTERVAL_MS while the state is CONNECTED and stops once the
     * state changes. The ping and its timeout are only sent while the control channel is open, but
     * the loop keeps running while it is closed.
     */
    public Runnable keepAliveTask = new Runnable() {
        @Override
        public void run() {
            if (connectionState != CONNECTION_STATE_CONNECTED) {
                return;
            }

            if (dataChannelOpen) {
                sendBuffer(getKeepAliveMessage(), dataChannel, true, null);
                handler.postDelayed(pingTimeoutTask, PING_TIMEOUT_MS);
            }

            handler.postDelayed(keepAliveTask, PING_INTERVAL_MS);
        }
    };

    /**
     * Closes the connection when no "#" command has refreshed protocol.lastMessageAt for over 12
     * s. Otherwise it checks again when the 12 s would run out, but no sooner than 1 s: an age of
     * 4500 ms rechecks in 7500 ms, and an age of 11500 ms leaves 500 ms, which is raised to 1000
     * ms.
     */
    public Runnable connectionWatchdog = new Runnable() {
        @Override
        public void run() {

            long age = System.currentTimeMillis() - protocol.lastMessageAt;

            if (age > 12000) {
                scheduleClose(CLOSE_REASON_PING_TIMEOUT);
                return;
            }

            long remained = 12000 - age;

            if (remained < 1 * 1000) {
                remained = 1 * 1000;
            }

            handler.postDelayed(connectionWatchdog, remained);
        }
    };

    /**
     * Re-enters startConnect, which either starts a new attempt, keeps polling, or gives up.
     */
    public Runnable connectRetryTask = new Runnable() {
        @Override
        public void run() {
            startConnect();
        }
    };

    /**
     * Throws IllegalArgumentException when station.fullJid is null or fails the u check. It then
     * starts all four executors, takes the timer handler from handlerExecutor and makes sure the
     * shared factory exists.
     */
    public WebRtcConnection(Context context, Station station) {
        new ConnectionStats();
        this.station = station;
        k.a.a.g_2 stationJid = station.fullJid;
        if (stationJid == null || !stationJid.u()) {
            throw new IllegalArgumentException("Station FullJID cannot be empty, or with missing entity.");
        }

        workerExecutor = new HandlerExecutor("WeRtcExecutor");
        handlerExecutor = new HandlerExecutor("WeRtcExecutorHandler");
        senderExecutor = new HandlerExecutor("WeRtcExecutorSender");
        receiverExecutor = new HandlerExecutor("WeRtcExecutorReceiver");

        this.stationJid = stationJid;
        this.context = context;
        protocol = new StationProtocol(station);
        messageBuilder = new MessageBuilder(station);

        if (!AppConstants.DEFAULT_EVENTBUS_CONNECTOR.e(this)) {
            AppConstants.DEFAULT_EVENTBUS_CONNECTOR.k(this, false, 0);
        }

        handlerExecutor.start();
        workerExecutor.start();
        senderExecutor.start();
        receiverExecutor.start();

        Signaler signaler = new SignalSender(station);
        handler = handlerExecutor.handler;
        this.signaler = signaler;

        // Creates the shared factory if this is the first instance, then calls stopAecDump on it.
        getPeerConnectionFactory().stopAecDump();
    }

    @Override
    public boolean isConnected() {
        return connectionState == CONNECTION_STATE_CONNECTED;
    }

    /**
     * Only the first call made from CONNECTING or CONNECTED queues disposeConnection; later calls
     * while the close is scheduled or done are ignored, so the first reason wins. The state
     * changes at once, so keepAliveTask stops rescheduling even before the worker runs the
     * dispose.
     */
    public final void scheduleClose(final int reason) {
        if (connectionState != CONNECTION_STATE_DISCONNECTED && connectionState != CONNECTION_STATE_DISCONNECT_SCHEDULED) {
            connectionState = CONNECTION_STATE_DISCONNECT_SCHEDULED;
            workerExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    disposeConnection(reason);
                }
            });
        }
    }

    /**
     * Stops all three timers, disposes the peer connection and its channels, clears the offerer
     * role and returns to DISCONNECTED before reporting the close reason. Channels are only closed
     * when both peerConnection and dataChannel were set, and videoChannel and audioChannel must
     * then be set too, since they are closed without their own null checks.
     */
    public void disposeConnection(final int reason) {
        closeReason = reason;
        handler.removeCallbacks(keepAliveTask);
        handler.removeCallbacks(pingTimeoutTask);
        handler.removeCallbacks(connectionWatchdog);
        if (peerConnection != null) {
            peerConnection.dispose();
            peerConnection = null;
            if (dataChannel != null) {
                dataChannelOpen = false;
                dataChannel.close();
                dataChannel.dispose();
                dataChannel = null;

                videoChannelOpen = false;
                videoChannel.close();
                videoChannel.dispose();
                videoChannel = null;

                audioChannelOpen = false;
                audioChannel.close();
                audioChannel.dispose();
                audioChannel = null;
            }
        }
        ((SignalSender) signaler).close();
        // Clearing the role lets the next remote offer take the answerer branch in onEvent.
        isOfferer = false;

        connectionState = CONNECTION_STATE_DISCONNECTED;

        // The event constructor turns closeReason into closeCode: CLOSE_REASON_PING_TIMEOUT gives
        // -11 and anything else gives -1.
        AppConstants.DEFAULT_EVENTBUS_CONNECTOR.f(new BEWebRtcConnectionState(station, false, closeReason));
    }

    /**
     * Queued on the worker so it runs after any createPeerConnection queued before it. It does
     * nothing when the peer connection is gone, and on success sdpHandler.onSetSuccess continues
     * the exchange.
     */
    public void applyRemoteDescription(final SessionDescription sdp) {
        workerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (peerConnection == null || stopped) {
                    return;
                }

                peerConnection.setRemoteDescription(sdpHandler, sdp);

            }
        });
    }

    /**
     * Creates the factory only when the static field is still null, initialising the library first
     * with this instance's context and then with the application context; only that first call
     * resets stopped.
     */
    public final PeerConnectionFactory getPeerConnectionFactory() {
        if (peerConnectionFactory == null) {
            Context appContext = context;
            stopped = false;
            PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(appContext)
                            .createInitializationOptions()
            );
            PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(MyApp.appContext)
                            .createInitializationOptions()
            );
            peerConnectionFactory = PeerConnectionFactory.builder()
                    .createPeerConnectionFactory();
        }

        return peerConnectionFactory;
    }

    /**
     * Applies buffered remote candidates in arrival order, then nulls the list so a second call
     * does nothing. It expects peerConnection to be set, which holds for its calls from
     * SdpHandler.onSetSuccess after the null check.
     */
    public void flushIceCandidates() {
        if (pendingIceCandidates != null) {
            for (IceCandidate iceCandidate : pendingIceCandidates) {
                peerConnection.addIceCandidate(iceCandidate);
            }
            pendingIceCandidates = null;
        }
    }

    /**
     * When the control channel is closed, onDataSend must be a MessageDispatcher.RequestCallback,
     * because it is cast to one to report onNotSent. Otherwise the send is queued, and the wrapper
     * passes the caller the packet id instead of the null id that sendBuffer reports.
     */
    @Override
    public void sendRequest(Request request, String command, MessageDispatcher.OnDataSend onDataSend) {
        final WebRtcPacket packet = new WebRtcPacket();
        // The packet id is the current value of the shared counter as a decimal string; the
        // counter then moves on by one.
        packet.id = String.valueOf(WebRtcPacket.nextId++);
        packet.command = request.command;
        packet.parameters = request.params;
        packet.type = "rpc-request";
        packet.isRequest = true;


        if (!dataChannelOpen) {
            MessageDispatcher.RequestCallback callback = (MessageDispatcher.RequestCallback) onDataSend;

            callback.onNotSent();

            return;
        }

        DataChannel.Buffer message = packet.toBuffer();
        final MessageDispatcher.OnDataSend callback = onDataSend;

        sendBuffer(message, dataChannel, true, new MessageDispatcher.OnDataSend() {
            @Override
            public void onDataSent(String id) {
                callback.onDataSent(packet.getId());
            }
        });
    }

    /**
     * Builds the compact ping {"#": COMMAND_PING}; the far side answers with COMMAND_PONG in
     * handleMessage.
     */
    private DataChannel.Buffer getKeepAliveMessage() {
        JSONObject ping = null;
        try {
            ping = new JSONObject();
            ping.put("#", COMMAND_PING);
        } catch (JSONException ignored) {
            // a failed put leaves the message as far as it was built
        }
        return messageBuilder.build(ping);
    }

    /**
     * Does nothing after shutdown has cleared handler, or when already connected. While an attempt
     * is connecting or closing, it polls every 2 s and schedules a close once the attempt is over
     * 15 s old. For example, an attempt started at 0 s and polled at 16 s is closed, and the retry
     * at 18 s finds DISCONNECTED and starts a fresh attempt.
     */
    public void startConnect() {
        if (null == handler) {
            return;
        }

        if (connectionState != CONNECTION_STATE_DISCONNECTED) {
            if (connectionState == CONNECTION_STATE_CONNECTED) {
                return;
            }

            if (System.currentTimeMillis() - connectStartedAt > 15 * 1000) {
                scheduleClose(CLOSE_REASON_CONNECTION_FAILED);
            }

            handler.postDelayed(connectRetryTask, 2000);

            return;
        }

        // This call starts the attempt itself, so any retry still queued is dropped.
        handler.removeCallbacks(connectRetryTask);

        connectionState = CONNECTION_STATE_CONNECTING;
        connectStartedAt = System.currentTimeMillis();
        // The data-channel and offer tasks are queued on the same worker after
        // createPeerConnection's task, so they run once peerConnection exists.
        createPeerConnection();
        isOfferer = true;
        workerExecutor.execute(new CreateDataChannelsTask(this));
        workerExecutor.execute(new CreateOfferTask(this));
    }

    /**
     * Sends {"#": COMMAND_STREAM_QUALITY, "p": quality}, which the receiver stores in its
     * counters.streamQuality; the message is dropped when the control channel is closed.
     */
    public void sendStreamQuality(int quality) {
        if (!dataChannelOpen) {
            return;
        }

        JSONObject message = null;
        try {
            message = new JSONObject();
            message.put("#", COMMAND_STREAM_QUALITY);
            message.put("p", quality);
        } catch (JSONException ignored) {
            // a failed put leaves the message as far as it was built
        }
        sendBuffer(messageBuilder.build(message), dataChannel, true, null);
    }

    /**
     * Only sends while connected with the control channel open. A battery event goes out twice,
     * first as a compact "#" command and then as a generic packet, so onDataSend is called twice
     * for it: first with a null id, then with the packet id.
     */
    @Override
    public void sendEvent(StationEvent event, String command, MessageDispatcher.OnDataSend onDataSend) {
        if (isConnected() && dataChannelOpen) {

            if (event instanceof BatteryEvent) {
                DataChannel.Buffer batteryMessage = null;
                try {
                    // The level fraction becomes a whole percentage, so 0.57 gives 57. A missing
                    // "state" parameter throws JSONException, which skips the compact message
                    // while the generic packet is still sent.
                    byte percent = (byte) (int) Math.round(((BatteryEvent) event).level * 100.0);
                    byte state = (byte) event.params.getInt("state");
                    JSONObject battery = null;
                    try {
                        battery = new JSONObject();
                        battery.put("#", COMMAND_BATTERY);
                        // Two bytes, [percent, state], Base64-encoded. The receiver reads byte 0
                        // as the level and divides it by 100, so 57 arrives as 0.57.
                        battery.put("b", Base64.encodeToString(new byte[]{percent, state}, Base64.DEFAULT));
                    } catch (JSONException ignored) {
                        // a failed put leaves the message as far as it was built
                    }
                    batteryMessage = messageBuilder.build(battery);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (null != batteryMessage) {
                    sendBuffer(batteryMessage, dataChannel, true, onDataSend);
                }
            }
            // Every event, battery events included, is also sent as a generic "message" packet.
            final WebRtcPacket packet = new WebRtcPacket();
            packet.parameters = event.params;
            packet.command = event.command;
            packet.type = "message";

            DataChannel.Buffer message = packet.toBuffer();
            final MessageDispatcher.OnDataSend callback = onDataSend;
            sendBuffer(message, dataChannel, true, new MessageDispatcher.OnDataSend() {
                @Override
                public void onDataSent(String id) {
                    callback.onDataSent(packet.getId());
                }
            });
        }
    }

    @Override
    public String getName() {
        return "WebRtc";
    }

    /**
     * Runs on the worker and resets the per-connection state before building the connection. No
     * audio or video tracks are negotiated, because media travels as data-channel frames.
     * peerConnection is assigned last, so tasks queued after this one see it set.
     */
    public final void createPeerConnection() {
        workerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                localDescription = null;
                stopped = false;
                pendingIceCandidates = new LinkedList<>();
                mediaConstraints = new MediaConstraints();
                mediaConstraints.mandatory.add(
                        new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "false"));
                mediaConstraints.mandatory.add(
                        new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false"));

                // Four STUN servers, then twelve TURN entries: three relay hosts, each on its
                // default port and on 443, each over TCP and over UDP.
                List<PeerConnection.IceServer> iceServers = new ArrayList<>();
                iceServers.add(PeerConnection.IceServer.builder("stun:stun1.l.google.com:19302").createIceServer());
                iceServers.add(PeerConnection.IceServer.builder("stun:stun2.l.google.com:19302").createIceServer());
                iceServers.add(PeerConnection.IceServer.builder("stun:stun3.l.google.com:19302").createIceServer());
                iceServers.add(PeerConnection.IceServer.builder("stun:stun4.l.google.com:19302").createIceServer());
                // TURN
                iceServers.add(PeerConnection.IceServer.builder("turn:turn.relay.example?transport=tcp").setUsername(TURN_USERNAME).setPassword(TURN_PASSWORD).createIceServer());
                iceServers.add(PeerConnection.IceServer.builder("turn:turn-london.relay.example?transport=tcp").setUsername(TURN_USERNAME).setPassword(TURN_PASSWORD).createIceServer());
                iceServers.add(PeerConnection.IceServer.builder("turn:turn-germany.relay.example?transport=tcp").setUsername(TURN_USERNAME).setPassword(TURN_PASSWORD).createIceServer());
                iceServers.add(PeerConnection.IceServer.builder("turn:turn.relay.example:443?transport=tcp").setUsername(TURN_USERNAME).setPassword(TURN_PASSWORD).createIceServer());
                iceServers.add(PeerConnection.IceServer.builder("turn:turn-london.relay.example:443?transport=tcp").setUsername(TURN_USERNAME).setPassword(TURN_PASSWORD).createIceServer());
                iceServers.add(PeerConnection.IceServer.builder("turn:turn-germany.relay.example:443?transport=tcp").setUsername(TURN_USERNAME).setPassword(TURN_PASSWORD).createIceServer());

                iceServers.add(PeerConnection.IceServer.builder("turn:turn.relay.example?transport=udp").setUsername(TURN_USERNAME).setPassword(TURN_PASSWORD).createIceServer());
                iceServers.add(PeerConnection.IceServer.builder("turn:turn-london.relay.example?transport=udp").setUsername(TURN_USERNAME).setPassword(TURN_PASSWORD).createIceServer());
                iceServers.add(PeerConnection.IceServer.builder("turn:turn-germany.relay.example?transport=udp").setUsername(TURN_USERNAME).setPassword(TURN_PASSWORD).createIceServer());
                iceServers.add(PeerConnection.IceServer.builder("turn:turn.relay.example:443?transport=udp").setUsername(TURN_USERNAME).setPassword(TURN_PASSWORD).createIceServer());
                iceServers.add(PeerConnection.IceServer.builder("turn:turn-london.relay.example:443?transport=udp").setUsername(TURN_USERNAME).setPassword(TURN_PASSWORD).createIceServer());
                iceServers.add(PeerConnection.IceServer.builder("turn:turn-germany.relay.example:443?transport=udp").setUsername(TURN_USERNAME).setPassword(TURN_PASSWORD).createIceServer());

                PeerConnection.RTCConfiguration rtcConfig =
                        new PeerConnection.RTCConfiguration(iceServers);
                // Disabling TCP candidates only stops local TCP candidate gathering; TCP relays
                // are still listed above through their transport=tcp entries.
                rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
                rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.BALANCED;
                rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.NEGOTIATE;
                MediaConstraints pcConstraints = new MediaConstraints();
                pcConstraints.optional.add(
                        new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));

                peerConnection = getPeerConnectionFactory().createPeerConnection(
                        rtcConfig, pcConstraints, peerObserver);
            }
        });
    }

    /**
     * The worker disposes the connection only when it is CONNECTED or CONNECTING; a
     * DISCONNECT_SCHEDULED connection is left to the dispose already queued ahead of this task.
     * 500 ms later all four executors quit, and handler is nulled, which makes any later
     * startConnect return at once.
     */
    public void shutdown() {
        if (AppConstants.DEFAULT_EVENTBUS_CONNECTOR.e(this)) {
            AppConstants.DEFAULT_EVENTBUS_CONNECTOR.n(this);
        }

        workerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (isConnected() || connectionState == CONNECTION_STATE_CONNECTING) {
                    disposeConnection(CLOSE_REASON_APP_CLOSE);
                }

                workerExecutor.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        workerExecutor.quit();
                        handlerExecutor.quit();
                        senderExecutor.quit();
                        receiverExecutor.quit();

                        handler = null;
                    }
                }, 500);


            }
        });


    }

    /**
     * Candidates are ignored until a peer connection exists and when their sender fails the E
     * check against stationJid. Accepted ones are applied on the worker in the order they arrive.
     */
    public void onEvent(BEWebRtcRemoteIceCandidate event) {
        if (peerConnection == null) {
            return;
        }

        if (!event.from.E(stationJid)) {
            // candidate belongs to another station
            return;
        }

        IceCandidate candidate = event.candidate;
        workerExecutor.execute(new AddIceCandidateTask(this, candidate));
    }

    /**
     * An offer taking the answerer branch closes any existing connection with
     * CLOSE_REASON_NEW_OFFER and waits 2000 ms before building a new one. The rebuild then queues
     * createPeerConnection, the remote offer and CreateAnswerTask on the worker in that order. In
     * the offerer role only an ANSWER is applied; an offer received while offering, or an answer
     * received while answering, is ignored.
     */
    public void onEvent(final BEWebRtcRemoteSessionDescription event) {
        if (!event.from.E(stationJid)) {
            // description belongs to another station
            return;
        }

        SessionDescription sessionDescription = event.description;
        boolean offerer = isOfferer;
        int delay = 0;
        if (!offerer && sessionDescription != null && sessionDescription.type == SessionDescription.Type.OFFER) {
            // a new offer replaces a running connection, give it time to close first
            if (peerConnection != null || connectionState != CONNECTION_STATE_DISCONNECTED) {
                scheduleClose(CLOSE_REASON_NEW_OFFER);
                delay = 2000;
            }

            if (delay > 0) {
                workerExecutor.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Set directly here because this path does not go through startConnect.
                        connectionState = CONNECTION_STATE_CONNECTING;
                        createPeerConnection();
                        applyRemoteDescription(event.description);
                        workerExecutor.execute(new CreateAnswerTask(WebRtcConnection.this));
                    }
                }, delay);
            } else {
                connectionState = CONNECTION_STATE_CONNECTING;
                createPeerConnection();
                applyRemoteDescription(event.description);
                workerExecutor.execute(new CreateAnswerTask(this));
            }
            return;
        }

        if (offerer && sessionDescription != null && sessionDescription.type == SessionDescription.Type.ANSWER) {
            applyRemoteDescription(sessionDescription);
        }
    }


    /**
     * Connection state change payload. connected is true when updateConnectionState reaches
     * CONNECTED and false when disposeConnection finishes. The two-argument constructor always
     * sets closeCode to -1.
     */
    public static class BEWebRtcConnectionState {
        public final Station station;
        public final boolean connected;

        public final int closeCode;

        public BEWebRtcConnectionState(Station station, boolean connected) {
            this.station = station;
            this.connected = connected;
            closeCode = -1;
        }

        public BEWebRtcConnectionState(Station station, boolean connected, int code) {
            this.station = station;
            this.connected = connected;
            if (CLOSE_REASON_PING_TIMEOUT == code) {
                closeCode = CLOSE_CODE_PING_TIMEOUT;
            } else {
                closeCode = -1;
            }
        }
    }

    /**
     * Called on every channel state change and every signalling change. With all three channels
     * open it moves CONNECTING to CONNECTED; in any other state it clears all three flags instead.
     * A channel that is not open while CONNECTED closes the connection with
     * CLOSE_REASON_CHANNEL_CLOSED. It does nothing without a peer connection.
     */
    public void updateConnectionState() {
        if (peerConnection != null) {
            if (dataChannelOpen && audioChannelOpen && videoChannelOpen) {
                if (connectionState == CONNECTION_STATE_CONNECTING) {
                    if (isOfferer) {
                        handler.post(keepAliveTask);
                    }

                    // The watchdog's first check runs 12 s after connecting, on both sides; the
                    // answerer has no keep-alive and relies on the watchdog alone.
                    handler.postDelayed(connectionWatchdog, 12000);
                    connectionState = CONNECTION_STATE_CONNECTED;
                    AppConstants.DEFAULT_EVENTBUS_CONNECTOR.f(new BEWebRtcConnectionState(station, true));
                } else {
                    dataChannelOpen = audioChannelOpen = videoChannelOpen = false;
                }
            } else {
                if (connectionState == CONNECTION_STATE_CONNECTED) {
                    scheduleClose(CLOSE_REASON_CHANNEL_CLOSED);
                }
            }
        }
    }

    /**
     * Handle incoming data channel
     *
     * @param dataChannel new data channel
     */
    private void handleIncomingDataChannel(final DataChannel dataChannel) {
        // Channels announced by the remote side are matched by exact label, each gets its own
        // observer, and channels with any other label are ignored.
        if (dataChannel.label().equals("VideoDataChannel")) {
            this.videoChannel = dataChannel;
            dataChannel.registerObserver(videoObserver);
        } else if (dataChannel.label().equals("AudioDataChannel")) {
            this.audioChannel = dataChannel;
            dataChannel.registerObserver(audioObserver);
        } else if (dataChannel.label().equals("DataChannel")) {
            this.dataChannel = dataChannel;
            dataChannel.registerObserver(dataObserver);
        }
    }

    /**
     * Control DataChannel. Messages starting with the binary marker are chunk parts, anything else is a complete message.
     */
    public DataChannel.Observer dataObserver = new DataChannel.Observer() {
        @Override
        public void onBufferedAmountChange(long l) {
        }

        @Override
        public void onStateChange() {
            // These callbacks read the dataChannel field rather than a parameter, so the field
            // must be assigned before the channel first changes state.
            String label = dataChannel.label();
            String state = dataChannel.state().name();

            dataChannelOpen = (dataChannel.state() == DataChannel.State.OPEN);
            updateConnectionState();
        }

        @Override
        public void onMessage(DataChannel.Buffer buffer) {
            // The first little-endian int decides the path. After PAYLOAD_BINARY has been read,
            // the assembler receives the rest of the buffer starting at the PAYLOAD_CHUNK header.
            // Anything else is rewound and copied whole as one JSON message.
            buffer.data.order(ByteOrder.LITTLE_ENDIAN);

            // if data is binary
            if (buffer.data.getInt() == PAYLOAD_BINARY) {
                final byte[] message = binaryFramer.assemble(buffer.data);
                if (message != null) {
                    receiverExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            handleMessage(message);
                        }
                    });
                }
            } else {
                buffer.data.rewind();
                final byte[] data = new byte[buffer.data.capacity()];
                buffer.data.get(data);
                receiverExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        handleMessage(data);
                    }
                });
            }

        }
    };

    /**
     * Video DataChannel
     */

    public DataChannel.Observer videoObserver = new DataChannel.Observer() {
        @Override
        public void onBufferedAmountChange(long l) {

        }

        @Override
        public void onStateChange() {
            String label = videoChannel.label();
            String state = videoChannel.state().name();
            videoChannelOpen = (videoChannel.state() == DataChannel.State.OPEN);
            updateConnectionState();
        }

        @Override
        public void onMessage(DataChannel.Buffer buffer) {
            handleChannelMessage(buffer);
        }
    };

    public DataChannel.Observer audioObserver = new DataChannel.Observer() {
        @Override
        public void onBufferedAmountChange(long l) {

        }

        @Override
        public void onStateChange() {
            String label = audioChannel.label();
            String state = audioChannel.state().name();
            audioChannelOpen = (audioChannel.state() == DataChannel.State.OPEN);
            updateConnectionState();
        }

        @Override
        public void onMessage(DataChannel.Buffer buffer) {
            handleChannelMessage(buffer);
        }
    };

    /**
     * Unlike the control channel, the PAYLOAD_CHUNK int is only peeked and then rewound, so the
     * assembler again receives data starting at that header. Unchunked frames reach
     * protocol.handleFrame with their PAYLOAD_VIDEO or PAYLOAD_AUDIO marker at position 0.
     */
    public void handleChannelMessage(DataChannel.Buffer buffer) {
        buffer.data.order(ByteOrder.LITTLE_ENDIAN);

        byte[] message = null;

        // chunked payloads start with the chunk marker
        boolean isBinary = buffer.data.getInt() == PAYLOAD_CHUNK;

        buffer.data.rewind();
        if (isBinary) {
            buffer.data.order(ByteOrder.LITTLE_ENDIAN);

            message = binaryFramer.assemble(buffer.data);
            if (message != null) {
                protocol.handleFrame(ByteBuffer.wrap(message), this);
            }
        } else {
            protocol.handleFrame(buffer.data, this);
        }



    }

    /**
     * Parse message and reply for ping
     */
    public void handleMessage(byte[] message) {
        // Bytes are decoded with the platform default charset. Text that is not a JSON object is
        // dropped after the stack trace.
        String messageString = new String(message);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(messageString);
        } catch (JSONException e) {
            // parse error
            e.printStackTrace();
        }

        if (jsonObject == null) {
            return;
        }

        if (jsonObject.has("#")) {
            // Station command; every command also refreshes the watchdog timestamp
            byte[] binaryData = new byte[0];
            // Set before the command is parsed, so any "#" message refreshes the watchdog,
            // including unknown commands or commands that cannot be read.
            protocol.lastMessageAt = System.currentTimeMillis();
            // Defaults: a "#" value that cannot be read as an int leaves command at 0, which
            // matches no branch, and a missing "p" leaves parameter at -1. A JSONException while
            // reading "b" also skips reading "p".
            int parameter = -1;
            int command = 0;
            try {
                command = jsonObject.getInt("#");
                try {
                    if (jsonObject.has("b")) {
                        binaryData = Base64.decode(jsonObject.getString("b"), Base64.DEFAULT);
                    }

                    if (jsonObject.has("p")) {
                        parameter = jsonObject.getInt("p");
                    }
                } catch (JSONException ignored) {
                    // optional fields keep their defaults
                }
            } catch (JSONException ignored) {
                // no readable command
            }

            if (command == COMMAND_BATTERY) {
                // At least two bytes are required. The level is divided by 100, so 57 gives 0.57F.
                // Delivery needs the station to be a BabyConnectedStation with a listener set.
                if (binaryData.length >= 2) {
                    byte level = binaryData[0];
                    byte state = binaryData[1];
                    Station remoteStation = protocol.station;
                    if (remoteStation instanceof BabyConnectedStation) {
                        BatteryStateListener batteryListener = ((BabyConnectedStation) remoteStation).batteryListener;
                        if (batteryListener != null) {
                            batteryListener.onBatteryState(state, level / 100.0F);
                        }
                    }
                }
            } else if (command == COMMAND_VIDEO_FORMAT) {
                try {
                    // Writes the decoded bytes to videoformat.mp4 in the app-private "video"
                    // directory; FileOutputStream truncates any earlier file, and the listener
                    // then receives the absolute path.
                    File dir = MyApp.appContext.getDir("video", Context.MODE_PRIVATE);
                    File file = new File(dir, "videoformat.mp4");
                    file.createNewFile();
                    if (file.canWrite()) {
                        FileOutputStream stream = new FileOutputStream(file);
                        stream.write(binaryData);
                        stream.flush();
                        stream.close();
                        protocol.videoFormatListener.onVideoFormatFile(file.getAbsolutePath());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (command == COMMAND_FLASH) {
                // Parameter meanings depend on the local role. On a parent station, 2 reports off,
                // 3 reports on and 4 reports on with the second flag set. On the other side, 0 and
                // 1 go to the camera preview, and only while it is resumed. Any other value is
                // ignored.
                if (MonitorService.stationState.isParentStation) {
                    if (parameter == 2) {
                        AppConstants.DEFAULT_EVENTBUS_CONNECTOR.f(new Bus.VideoFlashStateFromBabyStation(false));
                    } else if (parameter == 3) {
                        AppConstants.DEFAULT_EVENTBUS_CONNECTOR.f(new Bus.VideoFlashStateFromBabyStation(true));
                    } else if (parameter == 4) {
                        AppConstants.DEFAULT_EVENTBUS_CONNECTOR.f(new Bus.VideoFlashStateFromBabyStation(true, true));
                    }
                } else {
                    BSCameraPreviewFragment fragment = MonitorService.cameraPreviewFragment;
                    if (fragment != null && fragment.isResumed()) {
                        if (parameter == 0) {
                            fragment.onFlashState(Boolean.FALSE, parameter);
                        } else if (parameter == 1) {
                            fragment.onFlashState(Boolean.TRUE, parameter);
                        }
                    }
                }
            } else if (command == COMMAND_FLASH_ON) {
                // Reports the flash as on with whatever parameter arrived, -1 when "p" was absent.
                BSCameraPreviewFragment fragment = MonitorService.cameraPreviewFragment;
                if (fragment != null && fragment.isResumed()) {
                    fragment.onFlashState(Boolean.TRUE, parameter);
                }
            } else if (command == COMMAND_STREAM_QUALITY) {
                Station remoteStation = protocol.station;
                // The counters object is the same one locked by sendAudioFrame and sendVideoFrame
                // when they advance sequence numbers; a missing "p" stores -1.
                if (remoteStation instanceof RemoteStation) {
                    StreamCounters counters = ((RemoteStation) remoteStation).counters;
                    synchronized (counters) {
                        counters.streamQuality = parameter;
                    }
                }
            } else if (command == COMMAND_VIDEO_QUALITY) {
                Station remoteStation = protocol.station;
                if (remoteStation instanceof RemoteStation) {
                    StreamCounters counters = ((RemoteStation) remoteStation).counters;
                    synchronized (counters) {
                        counters.videoQuality = parameter;
                    }
                }
            } else if (command == COMMAND_PING) {
                // A pong is sent only while connected with the control channel open. On the
                // pinging side it removes every pending pingTimeoutTask.
                if (isConnected() && dataChannelOpen) {
                    JSONObject pong = null;
                    try {
                        pong = new JSONObject();
                        pong.put("#", COMMAND_PONG);
                    } catch (JSONException ignored) {
                        // a failed put leaves the message as far as it was built
                    }
                    sendBuffer(messageBuilder.build(pong), dataChannel, true, null);
                }
            } else if (command == COMMAND_PONG && isConnected()) {
                handler.removeCallbacks(pingTimeoutTask);
            }

        } else {
            // "message" packets keep command and params inside "content". Other types keep
            // "method", "parameters" and "id" at the top level, and an "id" marks the packet as a
            // request.
            WebRtcPacket packet = new WebRtcPacket();

            try {
                packet.type = jsonObject.getString("type");
                if (packet.type.equals("message")) {
                    JSONObject content = jsonObject.getJSONObject("content");
                    if (content.has("params")) {
                        packet.parameters = content.getJSONObject("params");
                    }

                    if (content.has("command")) {
                        packet.command = content.getString("command");
                    }

                } else {
                    if (jsonObject.has("parameters")) {
                        packet.parameters = jsonObject.getJSONObject("parameters");
                    }

                    if (jsonObject.has("method")) {
                        packet.command = jsonObject.getString("method");
                    }

                    if (jsonObject.has("id")) {
                        packet.id = jsonObject.getString("id");
                        packet.isRequest = true;
                    }
                }

            } catch (JSONException e1) {
                // the packet keeps the fields read so far
            }

            String command = packet.command;
            JSONObject parameters = packet.parameters;

            // Top-level binaryData is merged into the parameters as "data" only for
            // reply_photoWithData.
            if (jsonObject.has("binaryData")) {
                if (packet.command.equals("reply_photoWithData")) {
                    try {
                        parameters.put("data", jsonObject.getString("binaryData"));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            // Only a successful reply is sent back: it carries the request's id so the peer can
            // match it, and onFailure sends nothing.
            if (packet.type.equals("rpc-request")) {
                if (requestListener != null) {
                    final WebRtcPacket packetForCallback = packet;
                    ReplyCallback callback = new ReplyCallback() {

                        @Override
                        public void onFailure(int code) {

                        }

                        @Override
                        public void onSuccess(Response response) {
                            if (dataChannelOpen) {
                                DataChannel channel = dataChannel;
                                if (channel != null) {
                                    sendJsonRpcResponse(channel, response.result, response.method, packetForCallback.id);
                                }
                            }
                        }
                    };

                    requestListener.onRequest(command, parameters, stationJid, callback);
                }
            } else if (packet.type.equals("rpc-response")) {
                // Responses are matched by the caller through the packet id.
                if (responseListener != null) {
                    responseListener.onResponse(packet.getId(), command, parameters);
                }
            } else if (packet.type.equals("message")) {
                // When "content" held no params, it falls back to top-level "command" and
                // "parameters"; if either is missing, the message is dropped.
                if (parameters == null) {
                    JSONObject container = jsonObject;
                    try {
                        command = container.getString("command");
                        parameters = container.getJSONObject("parameters");
                    } catch (JSONException e1) {
                        container.toString();
                        e1.printStackTrace();
                        return;
                    }
                }

                if (requestListener != null) {
                    requestListener.onMessage(command, parameters, stationJid);
                }

            }
        }

    }

    /**
     * Includes "method" and "id" only when non-empty. The JSON is encoded with the platform
     * default charset and sent as a text buffer straight on the channel, so it skips
     * senderExecutor and is never chunked.
     */
    private void sendJsonRpcResponse(DataChannel channel, JSONObject result, String requestCommand, String requestId) {
        JSONObject response = new JSONObject();
        try {
            response.put("type", "rpc-response");
            response.put("parameters", result);

            if (requestCommand != null && !requestCommand.isEmpty()) {
                response.put("method", requestCommand);
            }

            if (requestId != null && !requestId.isEmpty()) {
                response.put("id", requestId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String data = response.toString();


        byte[] uData = data.getBytes();
        ByteBuffer messageBuffer = ByteBuffer.allocate(uData.length);
        messageBuffer.put(uData);
        messageBuffer.rewind();

        DataChannel.Buffer message = new DataChannel.Buffer(messageBuffer, false);
        channel.send(message);
    }

    /**
     * Only the first len bytes are sent. The sequence comes from the remote station's counters
     * under their lock, or from messageBuilder otherwise. Layout is marker, sequence, then
     * payload: a 320-byte frame becomes a 328-byte buffer. Passing reliable=false means chunks
     * carry no PAYLOAD_BINARY prefix, matching the peek in handleChannelMessage.
     */
    public void sendAudioFrame(byte[] data, int len, boolean headerFrame) {
        if (!audioChannelOpen) {
            return;
        }

        // Audio frames go over their own channel with a sequence number.
        byte[] frame = Arrays.copyOfRange(data, 0, len);
        Station remoteStation = messageBuilder.station;
        int sequence;
        if (remoteStation instanceof RemoteStation) {
            StreamCounters counters = ((RemoteStation) remoteStation).counters;
            synchronized (counters) {
                sequence = counters.audioSequence;
                counters.audioSequence = sequence + 1;
            }
        } else {
            sequence = messageBuilder.audioSequence++;
        }

        ByteBuffer buffer = ByteBuffer.allocate(frame.length + 8);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        if (headerFrame) {
            buffer.putInt(PAYLOAD_AUDIO_HEADER);
        } else {
            buffer.putInt(PAYLOAD_AUDIO);
        }
        buffer.putInt(sequence);
        buffer.put(frame);
        buffer.rewind();
        sendBuffer(new DataChannel.Buffer(buffer, true), audioChannel, false, null);

    }


    /**
     * Sends {"#": COMMAND_FLASH, "p": state}; handleMessage on the other side reads state as the
     * flash parameter.
     */
    public void sendFlashState(int state) {
        if (!dataChannelOpen) {
            return;
        }

        JSONObject message = null;
        try {
            message = new JSONObject();
            message.put("#", COMMAND_FLASH);
            message.put("p", state);
        } catch (JSONException ignored) {
            // a failed put leaves the message as far as it was built
        }
        sendBuffer(messageBuilder.build(message), dataChannel, true, null);
    }

    /**
     * Layout is marker, sequence, one flag byte, then data, a 9-byte header. A 100000-byte frame
     * becomes 100009 bytes and is therefore chunked by sendBuffer.
     */
    public void sendVideoFrame(byte[] data, byte headerFrame) {
        if (!videoChannelOpen) {
            return;
        }

        // Video frames are put into separate channel
        Station remoteStation = messageBuilder.station;
        int sequence;
        if (remoteStation instanceof RemoteStation) {
            StreamCounters counters = ((RemoteStation) remoteStation).counters;
            synchronized (counters) {
                sequence = counters.videoSequence;
                counters.videoSequence = sequence + 1;
            }
        } else {
            sequence = messageBuilder.videoSequence;
            messageBuilder.videoSequence = sequence + 1;
        }

        ByteBuffer buffer = ByteBuffer.allocate(data.length + 8 + 1);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(PAYLOAD_VIDEO);
        buffer.putInt(sequence);
        buffer.put(headerFrame);
        buffer.put(data);
        buffer.rewind();
        sendBuffer(new DataChannel.Buffer(buffer, true), videoChannel, false, null);

    }

    /**
     * Runs on senderExecutor, so buffers leave in the order they were queued. The reliable flag
     * only decides whether each chunk gets the PAYLOAD_BINARY prefix. The callback fires with a
     * null id once everything has been handed to the channel, whatever the send results were.
     */
    public final void sendBuffer(final DataChannel.Buffer message, final DataChannel channel, final boolean reliable, final MessageDispatcher.OnDataSend onDataSend) {

        senderExecutor.execute(new Runnable() {
            @Override
            public void run() {

                if (message.data.remaining() > MAX_CHUNK_SIZE) {
                    List<DataChannel.Buffer> chunks = new ArrayList<>();

                    message.data.order(ByteOrder.LITTLE_ENDIAN);
                    int mlen = message.data.remaining();
                    // The second little-endian int becomes the chunk message id; for media frames
                    // that is the sequence number. The rewind assumes the message starts at
                    // position 0.
                    message.data.getInt();
                    int mid = message.data.getInt();
                    message.data.rewind();

                    message.data.order(ByteOrder.LITTLE_ENDIAN);
                    // For example, 100009 bytes give (short)(1 + 100008 / 63000.0) = (short) 2.59
                    // = 2 chunks, carrying 63000 and 37009 payload bytes.
                    short chunksCount = (short) (1 + ((mlen - 1) / MAX_CHUNK_SIZE));

                    short index = 0;


                    while (message.data.remaining() > 0) {
                        boolean isReliable = reliable;
                        int size = (int) Math.min(message.data.remaining(), MAX_CHUNK_SIZE);
                        byte[] payload = new byte[size];
                        message.data.get(payload);
                        ByteBuffer buffer;
                        // chunks on the control channel carry the binary marker in front
                        int headerLen = (isReliable) ? 4 : 0;
                        // Chunk header: optional 4-byte PAYLOAD_BINARY, then PAYLOAD_CHUNK, the
                        // message id, the chunk count as a short and the chunk index as a short,
                        // 12 bytes before the payload.
                        buffer = ByteBuffer.allocate(size + headerLen + 12);
                        buffer.order(ByteOrder.LITTLE_ENDIAN);
                        if (isReliable) {
                            buffer.putInt(PAYLOAD_BINARY);

                        }

                        buffer.putInt(PAYLOAD_CHUNK);
                        buffer.putInt(mid);
                        buffer.putShort(chunksCount);
                        buffer.putShort(index++);
                        buffer.put(payload);

                        buffer.rewind();
                        chunks.add(new DataChannel.Buffer(buffer, true));
                    }

                    for (DataChannel.Buffer chunk : chunks) {
                        sendBufferNow(channel, chunk);
                    }
                } else {
                    sendBufferNow(channel, message);
                }

                if (onDataSend != null) {
                    onDataSend.onDataSent(null);
                }
            }
        });


    }

    private void sendBufferNow(DataChannel aDataChannel, DataChannel.Buffer aBuffer) {
        long timestamp = System.currentTimeMillis();


        // DataChannel.send returns false when the buffer was not queued; nothing here retries it.
        if (!aDataChannel.send(aBuffer)) {
            String state = aDataChannel.label();
            long now = System.currentTimeMillis();
        }
    }

    /**
     * One observer serves both creating descriptions and setting local and remote ones; each step
     * is re-queued on the worker and skipped once the connection is gone.
     */
    public class SdpHandler implements SdpObserver {
        @Override
        public void onCreateSuccess(final SessionDescription sessionDescription) {
            // Only the first created description per peer connection is used; a repeat goes to
            // reportError.
            if (localDescription != null) {
                reportError("Multiple SDP create.");
                return;
            }

            localDescription = sessionDescription;
            workerExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (peerConnection == null || stopped) {
                        return;
                    }
                    peerConnection.setLocalDescription(sdpHandler, sessionDescription);
                }
            });
        }

        @Override
        public void onCreateFailure(String error) {
            reportError("createSDP error: " + error);
        }

        /**
         * Runs after every successful set. As offerer: after the local offer is set (no remote
         * yet) the offer is signalled, and after the remote answer is set the buffered candidates
         * are applied. As answerer: setting the remote offer does nothing, and setting the local
         * answer signals it and applies the buffered candidates.
         */
        @Override
        public void onSetSuccess() {
            workerExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (peerConnection == null || stopped) {
                        return;
                    }

                    if (isOfferer) {
                        if (peerConnection.getRemoteDescription() == null) {
                            ((SignalSender) signaler).sendSessionDescription(localDescription);
                        } else {
                            flushIceCandidates();
                        }
                    } else {
                        if (peerConnection.getLocalDescription() != null) {
                            ((SignalSender) signaler).sendSessionDescription(localDescription);

                            flushIceCandidates();
                        }
                    }
                }
            });
        }

        @Override
        public void onSetFailure(String error) {
            reportError("setSDP error: " + error);
        }
    }

    /**
     * Most callbacks only read the ICE state. ICE CONNECTED calls onIceConnected, DISCONNECTED
     * clears the channel flags and closes, and FAILED is only passed to reportError without
     * closing here.
     */
    public class PeerObserver implements PeerConnection.Observer {

        private void logConnectionState() {
            if (null == workerExecutor || !workerExecutor.stopped) {

                if (null != peerConnection) {
                    PeerConnection.IceConnectionState connectionState = peerConnection.iceConnectionState();
                }
            }
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState newState) {
            logConnectionState();
            updateConnectionState();
        }

        @Override
        public void onIceConnectionChange(final PeerConnection.IceConnectionState newState) {
            logConnectionState();
            if (newState == PeerConnection.IceConnectionState.CONNECTED) {
                ((SignalSender) signaler).onIceConnected();
            } else if (newState == PeerConnection.IceConnectionState.DISCONNECTED) {
                // Clearing the flags first keeps later channel callbacks from counting the
                // channels as open.
                videoChannelOpen = audioChannelOpen = dataChannelOpen = false;
                scheduleClose(CLOSE_REASON_ICE_DISCONNECTED);
            } else if (newState == PeerConnection.IceConnectionState.FAILED) {
                reportError("ICE connection failed.");
            }
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
            logConnectionState();
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
            logConnectionState();
        }

        @Override
        public void onIceCandidate(final IceCandidate iceCandidate) {
            logConnectionState();
            // Local candidates are signalled as soon as they are gathered, through the worker and
            // then senderExecutor, without buffering.
            workerExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    ((SignalSender) signaler).sendIceCandidate(iceCandidate);
                }
            });
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
            logConnectionState();
        }

        @Override
        public void onAddStream(MediaStream mediaStream) {
            logConnectionState();

            // No media streams are expected, since audio and video use data channels.
            reportError("Stream is not supported at this time");
        }

        @Override
        public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
        }

        @Override
        public void onRemoveStream(MediaStream mediaStream) {
            logConnectionState();
        }

        @Override
        public void onDataChannel(final DataChannel dataChannel) {
            String label = dataChannel.label();
            String state = dataChannel.state().name();
            logConnectionState();
            // This is how channels reach the answering side; the label decides which field and
            // observer each one gets.
            handleIncomingDataChannel(dataChannel);
        }

        @Override
        public void onRenegotiationNeeded() {
            logConnectionState();
        }
    }

    /**
     * Declares no methods; every caller casts it to SignalSender.
     */
    public interface Signaler {

    }

    public class SignalSender implements Signaler {
        private final Station station;

        SignalSender(Station station) {
            this.station = station;
        }

        /**
         * Nothing is sent until a local description exists. The offerer rewrites its SDP unless
         * the station lists the "newWebRTC" capability or reports the "android" platform. For
         * example, "m=application 9 UDP/DTLS/SCTP webrtc-datachannel" becomes "m=application 9
         * DTLS/SCTP 5000", and "a=sctp-port:5000" becomes the sctpmap line. Every line, the last
         * one included, ends with CRLF. The answerer sends its description unchanged through
         * SendLocalDescriptionTask.
         */
        public void sendSessionDescription(SessionDescription sessionDescription) {
            if (localDescription == null) {
                return;
            }

            if (isOfferer) {
                String sessDescription = localDescription.description;
                // peers without the newWebRTC feature get the data channel lines in the legacy SCTP format
                if (!station.getInfo().capabilities.items.contains("newWebRTC") && !"android".equals(station.getInfo().device.platform)) {
                    String contents[] = localDescription.description.split("\r\n");
                    // Skips non-digits and captures the first run of digits, which is the port
                    // after "m=application ".
                    Pattern MEDIA_PT_PATTERN = Pattern.compile("[^\\d]*([\\d]+)");
                    StringBuilder sb = new StringBuilder();
                    for (String member : contents) {
                        if (member.startsWith("m=application ")) {
                            Matcher m = MEDIA_PT_PATTERN.matcher(member);
                            if (m.find()) {
                                sb.append("m=application " + m.group(1) + " DTLS/SCTP 5000");
                            }
                        } else if (member.startsWith("a=sctp-port:5000")) {
                            sb.append("a=sctpmap:5000 webrtc-datachannel 1024");
                        } else {
                            sb.append(member);
                        }

                        sb.append("\r\n");
                    }

                    sessDescription = sb.toString();
                }

                senderExecutor.execute(new SendSessionDescriptionTask(sessDescription, station));
            } else {
                senderExecutor.execute(new SendLocalDescriptionTask(this, station));
            }
        }

        public void sendIceCandidate(IceCandidate iceCandidate) {
            // The candidate's fields are passed separately and sent on senderExecutor, after any
            // description already queued there.
            senderExecutor.execute(new SendIceCandidateTask(iceCandidate.sdpMLineIndex, iceCandidate.sdpMid, iceCandidate.sdp, station));
        }

        public void onIceConnected() {
        }

        public void close() {
        }

    }

    public void reportError(final String errorMessage) {
        // Queued on the worker so errors are handled in order with the peer-connection work;
        // ReportErrorTask decides what follows.
        workerExecutor.execute(new ReportErrorTask(this, errorMessage));
    }
}
