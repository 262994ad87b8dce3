// Stand-in for WebRTC's org.webrtc.PeerConnection (the native engine does not load on the JVM).
// It makes real offers/answers (SDP text with ice-ufrag/pwd and a host candidate), gathers one
// candidate: a loopback TCP listening socket. The answering side connects to the address it
// learns from the offer's SDP or from a trickled candidate, checks the ufrag, and then the
// data channels created on either side are opened on the other side (onDataChannel) and their
// messages travel over that socket. Media tracks and streams are not carried.
package org.webrtc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PeerConnection {

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public enum TcpCandidatePolicy { ENABLED, DISABLED }

    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

    public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        default void onStandardizedIceConnectionChange(IceConnectionState newState) {
        }

        default void onConnectionChange(PeerConnectionState newState) {
        }

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        default void onSelectedCandidatePairChanged(CandidatePairChangeEvent event) {
        }

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        }

        default void onTrack(RtpTransceiver transceiver) {
        }
    }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String url) {
            List<String> urls = new ArrayList<>();
            urls.add(url);
            return new Builder(urls);
        }

        @Override
        public String toString() {
            return urls + " [" + username + ":" + password + "]";
        }

        public static class Builder {
            private final List<String> urls;
            private String username = "";
            private String password = "";

            Builder(List<String> urls) {
                this.urls = urls;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(urls, username, password);
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    // Frame kinds on the loopback socket.
    private static final int FRAME_HELLO = 1;
    private static final int FRAME_OPEN = 2;
    private static final int FRAME_OPEN_ACK = 3;
    private static final int FRAME_MESSAGE = 4;
    private static final int FRAME_CLOSE = 5;

    private static final SecureRandom RANDOM = new SecureRandom();

    private final PeerConnectionFactory factory;
    private final Observer observer;
    private final String localUfrag = randomToken(4);
    private final String localPwd = randomToken(22);
    private final long sessionId = Math.abs(RANDOM.nextLong());
    private final Map<String, DataChannel> channels = new LinkedHashMap<>();
    private final List<InetSocketAddress> remoteAddresses = new ArrayList<>();
    private final ServerSocket listener;
    private volatile boolean disposed;
    private boolean gathered;
    private volatile boolean dialing;
    /** The offerer's accepted transport, held until the answer is set (as DTLS needs it). */
    private Runnable pendingTransport;
    private String remoteUfrag;
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private SignalingState signalingState = SignalingState.STABLE;
    private volatile IceConnectionState iceConnectionState = IceConnectionState.NEW;
    private Socket socket;
    private DataOutputStream out;
    private long bytesSent;
    private long bytesReceived;

    /**
     * The configuration is ignored: no ICE server is contacted and the only candidate is a TCP
     * socket on the loopback address, whereas WebRTC gathers host, server-reflexive and relay
     * candidates from it.
     */
    PeerConnection(PeerConnectionFactory factory, RTCConfiguration config, Observer observer) {
        this.factory = factory;
        this.observer = observer;
        ServerSocket server = null;
        try {
            server = new ServerSocket(0, 4, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            e.printStackTrace();
        }
        listener = server;
        if (server != null) {
            Thread acceptor = new Thread(this::acceptLoop, "PeerConnection-accept");
            acceptor.setDaemon(true);
            acceptor.start();
        }
    }

    private static String randomToken(int length) {
        final String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        return sb.toString();
    }

    private void post(Runnable r) {
        try {
            factory.signalingThread.execute(() -> {
                if (!disposed) r.run();
            });
        } catch (RuntimeException e) {
            // factory disposed
        }
    }

    // ----- SDP -----

    private String candidateLine() {
        if (listener == null) return null;
        return "candidate:1 1 tcp 2122260223 " + listener.getInetAddress().getHostAddress() + " "
                + listener.getLocalPort() + " typ host tcptype passive generation 0 ufrag " + localUfrag;
    }

    private String buildSdp(boolean offer) {
        StringBuilder sb = new StringBuilder();
        sb.append("v=0\r\n");
        sb.append("o=- ").append(sessionId).append(" 2 IN IP4 127.0.0.1\r\n");
        sb.append("s=-\r\n");
        sb.append("t=0 0\r\n");
        sb.append("a=group:BUNDLE data\r\n");
        sb.append("a=msid-semantic: WMS\r\n");
        sb.append("m=application 9 TCP/DTLS/SCTP webrtc-datachannel\r\n");
        sb.append("c=IN IP4 0.0.0.0\r\n");
        String candidate = candidateLine();
        if (candidate != null) sb.append("a=").append(candidate).append("\r\n");
        sb.append("a=ice-ufrag:").append(localUfrag).append("\r\n");
        sb.append("a=ice-pwd:").append(localPwd).append("\r\n");
        sb.append("a=ice-options:trickle\r\n");
        sb.append("a=setup:").append(offer ? "actpass" : "active").append("\r\n");
        sb.append("a=mid:data\r\n");
        sb.append("a=sctp-port:5000\r\n");
        sb.append("a=max-message-size:262144\r\n");
        return sb.toString();
    }

    /** Reads "candidate:... <ip> <port> typ ..." and remembers the address. */
    private void addRemoteCandidateLine(String line) {
        String s = line.startsWith("a=") ? line.substring(2) : line;
        if (!s.startsWith("candidate:")) return;
        String[] parts = s.split(" ");
        if (parts.length < 6) return;
        try {
            InetSocketAddress address = new InetSocketAddress(parts[4], Integer.parseInt(parts[5]));
            synchronized (this) {
                if (!remoteAddresses.contains(address)) remoteAddresses.add(address);
            }
        } catch (RuntimeException e) {
            // not an address we can use
        }
    }

    private void parseRemoteSdp(String sdp) {
        for (String raw : sdp.split("\r?\n")) {
            String line = raw.trim();
            if (line.startsWith("a=ice-ufrag:")) remoteUfrag = line.substring("a=ice-ufrag:".length());
            else if (line.startsWith("a=candidate:")) addRemoteCandidateLine(line);
        }
    }

    // ----- API -----

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        // The constraints are ignored here and in createAnswer, whereas WebRTC reads options such
        // as offering to receive audio or video.
        post(() -> sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, buildSdp(true))));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> {
            SessionDescription remote = remoteDescription;
            if (remote == null || remote.type != SessionDescription.Type.OFFER) {
                sdpObserver.onCreateFailure("CreateAnswer called without remote offer.");
                return;
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, buildSdp(false)));
        });
    }

    /**
     * Only a local answer without a remote offer is rejected; WebRTC also rejects other wrong
     * orders, such as a local offer while a remote offer is pending.
     */
    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        post(() -> {
            if (sdp.type == SessionDescription.Type.ANSWER
                    && (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER)) {
                sdpObserver.onSetFailure("Failed to set local answer sdp: Called in wrong state: " + signalingState);
                return;
            }
            localDescription = sdp;
            changeSignaling(sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
            sdpObserver.onSetSuccess();
            gather();
            maybeConnect();
        });
    }

    /**
     * Only a remote answer without a local offer is rejected; WebRTC also rejects a remote offer
     * while a local offer is pending.
     */
    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        post(() -> {
            if (sdp.type == SessionDescription.Type.ANSWER
                    && (localDescription == null || localDescription.type != SessionDescription.Type.OFFER)) {
                sdpObserver.onSetFailure("Failed to set remote answer sdp: Called in wrong state: " + signalingState);
                return;
            }
            parseRemoteSdp(sdp.description);
            remoteDescription = sdp;
            changeSignaling(sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
            sdpObserver.onSetSuccess();
            if (pendingTransport != null) pendingTransport.run();
            pendingTransport = null;
            maybeConnect();
        });
    }

    /**
     * Returns the very object that was set, whereas WebRTC builds a new description from the
     * engine that also lists the gathered candidates.
     */
    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    /**
     * Returns true even before a remote description is set and even for a line that gives no
     * address, whereas WebRTC returns false when the candidate cannot be added.
     */
    public boolean addIceCandidate(IceCandidate candidate) {
        if (disposed) return false;
        addRemoteCandidateLine(candidate.sdp);
        post(this::maybeConnect);
        return true;
    }

    /**
     * The init is ignored, and a second channel with the same label replaces the first in the map,
     * whereas WebRTC applies the init and allows duplicate labels.
     */
    public DataChannel createDataChannel(String label, DataChannel.Init init) {
        DataChannel channel;
        synchronized (this) {
            channel = new DataChannel(this, label);
            channels.put(label, channel);
        }
        if (out != null) writeFrame(FRAME_OPEN, label, false, null);
        return channel;
    }

    public IceConnectionState iceConnectionState() {
        return iceConnectionState;
    }

    /**
     * The track is ignored and a single report with three values is given, whereas WebRTC's legacy
     * stats report on candidate pairs, transports, tracks and more.
     */
    public boolean getStats(StatsObserver statsObserver, MediaStreamTrack track) {
        if (disposed) return false;
        post(() -> {
            boolean connected = iceConnectionState == IceConnectionState.CONNECTED;
            StatsReport.Value[] values = new StatsReport.Value[]{
                    new StatsReport.Value("googActiveConnection", String.valueOf(connected)),
                    new StatsReport.Value("bytesReceived", String.valueOf(bytesReceived)),
                    new StatsReport.Value("bytesSent", String.valueOf(bytesSent))};
            statsObserver.onComplete(new StatsReport[]{
                    new StatsReport("Conn-data-1-0", "googCandidatePair", System.currentTimeMillis(), values)});
        });
        return true;
    }

    public void dispose() {
        disposed = true;
        iceConnectionState = IceConnectionState.CLOSED;
        closeQuietly();
        try {
            if (listener != null) listener.close();
        } catch (IOException e) {
            // closing
        }
    }

    // ----- transport -----

    private void changeSignaling(SignalingState state) {
        if (signalingState == state) return;
        signalingState = state;
        observer.onSignalingChange(state);
    }

    private void gather() {
        if (gathered) return;
        gathered = true;
        observer.onIceGatheringChange(IceGatheringState.GATHERING);
        String line = candidateLine();
        if (line != null) observer.onIceCandidate(new IceCandidate("data", 0, line));
        observer.onIceGatheringChange(IceGatheringState.COMPLETE);
    }

    private void setIceState(IceConnectionState state) {
        if (iceConnectionState == state) return;
        iceConnectionState = state;
        observer.onIceConnectionChange(state);
        observer.onStandardizedIceConnectionChange(state);
    }

    /** The answering side dials the offerer once both descriptions are set and an address is known. */
    private void maybeConnect() {
        if (disposed || socket != null || dialing) return;
        if (localDescription == null || remoteDescription == null) return;
        if (localDescription.type != SessionDescription.Type.ANSWER) return;
        final List<InetSocketAddress> targets;
        synchronized (this) {
            if (remoteAddresses.isEmpty()) return;
            targets = new ArrayList<>(remoteAddresses);
        }
        final String expectUfrag = remoteUfrag;
        dialing = true;
        setIceState(IceConnectionState.CHECKING);
        Thread dialer = new Thread(() -> {
            for (InetSocketAddress target : targets) {
                Socket s = new Socket();
                try {
                    s.connect(target, 5000);
                    s.setTcpNoDelay(true);
                    DataOutputStream o = new DataOutputStream(s.getOutputStream());
                    o.writeInt(FRAME_HELLO);
                    o.writeUTF(expectUfrag == null ? "" : expectUfrag);
                    o.writeUTF(localUfrag);
                    o.flush();
                    if (adopt(s)) return;
                    s.close();
                } catch (IOException e) {
                    try {
                        s.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            dialing = false;
            post(() -> {
                if (socket == null) setIceState(IceConnectionState.FAILED);
            });
        }, "PeerConnection-dial");
        dialer.setDaemon(true);
        dialer.start();
    }

    private void acceptLoop() {
        while (!disposed) {
            Socket s;
            try {
                s = listener.accept();
            } catch (IOException e) {
                return;
            }
            try {
                s.setTcpNoDelay(true);
                s.setSoTimeout(5000);
                DataInputStream in = new DataInputStream(s.getInputStream());
                int kind = in.readInt();
                String wanted = in.readUTF();
                in.readUTF();
                s.setSoTimeout(0);
                if (kind != FRAME_HELLO || !localUfrag.equals(wanted) || !adopt(s)) s.close();
            } catch (IOException e) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private boolean adopt(Socket s) throws IOException {
        final List<String> labels;
        synchronized (this) {
            if (disposed || socket != null) return false;
            socket = s;
            out = new DataOutputStream(s.getOutputStream());
            labels = new ArrayList<>(channels.keySet());
        }
        final DataInputStream in = new DataInputStream(s.getInputStream());
        Runnable transport = () -> {
            Thread reader = new Thread(() -> readLoop(in), "PeerConnection-read");
            reader.setDaemon(true);
            reader.start();
            setIceState(IceConnectionState.CHECKING);
            setIceState(IceConnectionState.CONNECTED);
            observer.onIceConnectionReceivingChange(true);
            observer.onConnectionChange(PeerConnectionState.CONNECTED);
            for (String label : labels) writeFrame(FRAME_OPEN, label, false, null);
        };
        // Channels open only once both descriptions are set: an offerer dialled before its answer
        // arrived waits for it.
        post(() -> {
            if (remoteDescription != null) transport.run();
            else pendingTransport = transport;
        });
        return true;
    }

    private void readLoop(DataInputStream in) {
        try {
            while (!disposed) {
                int kind = in.readInt();
                String label = in.readUTF();
                if (kind == FRAME_OPEN) {
                    onRemoteOpen(label);
                } else if (kind == FRAME_OPEN_ACK) {
                    DataChannel channel;
                    synchronized (this) {
                        channel = channels.get(label);
                    }
                    if (channel != null) post(() -> channel.setState(DataChannel.State.OPEN));
                } else if (kind == FRAME_MESSAGE) {
                    boolean binary = in.readBoolean();
                    int length = in.readInt();
                    byte[] bytes = new byte[length];
                    in.readFully(bytes);
                    bytesReceived += length;
                    DataChannel channel;
                    synchronized (this) {
                        channel = channels.get(label);
                    }
                    if (channel != null) channel.deliver(bytes, binary);
                } else if (kind == FRAME_CLOSE) {
                    DataChannel channel;
                    synchronized (this) {
                        channel = channels.get(label);
                    }
                    if (channel != null) post(() -> channel.setState(DataChannel.State.CLOSED));
                }
            }
        } catch (EOFException e) {
            // peer went away
        } catch (IOException e) {
            // socket closed
        }
        if (disposed) return;
        closeQuietly();
        post(() -> {
            List<DataChannel> all;
            synchronized (this) {
                all = new ArrayList<>(channels.values());
            }
            for (DataChannel channel : all) channel.setState(DataChannel.State.CLOSED);
            setIceState(IceConnectionState.DISCONNECTED);
            observer.onConnectionChange(PeerConnectionState.DISCONNECTED);
        });
    }

    /** A channel the peer created: announce it (onDataChannel), open it, then acknowledge. */
    private void onRemoteOpen(String label) {
        post(() -> {
            DataChannel channel;
            boolean created = false;
            synchronized (this) {
                channel = channels.get(label);
                if (channel == null) {
                    channel = new DataChannel(this, label);
                    channels.put(label, channel);
                    created = true;
                }
            }
            if (created) observer.onDataChannel(channel);
            writeFrame(FRAME_OPEN_ACK, label, false, null);
            channel.setState(DataChannel.State.OPEN);
        });
    }

    boolean sendChannelMessage(String label, boolean binary, byte[] bytes) {
        if (!writeFrame(FRAME_MESSAGE, label, binary, bytes)) return false;
        bytesSent += bytes.length;
        return true;
    }

    void sendChannelClose(String label) {
        writeFrame(FRAME_CLOSE, label, false, null);
    }

    private boolean writeFrame(int kind, String label, boolean binary, byte[] bytes) {
        DataOutputStream o = out;
        if (o == null || disposed) return false;
        try {
            synchronized (o) {
                o.writeInt(kind);
                o.writeUTF(label);
                if (kind == FRAME_MESSAGE) {
                    o.writeBoolean(binary);
                    o.writeInt(bytes.length);
                    o.write(bytes);
                }
                o.flush();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void closeQuietly() {
        Socket s;
        synchronized (this) {
            s = socket;
            out = null;
        }
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                // closing
            }
        }
    }
}
