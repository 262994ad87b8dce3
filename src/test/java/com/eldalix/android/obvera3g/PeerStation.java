/*
 * Plays the second device in two-device tests: it logs into the local XMPP server as its own
 * account and speaks the app's wire protocol back to it. Incoming RPC IQs, chat messages and
 * control-channel text all land in the shared received queue as {"command","params"} records, and
 * binary data-channel frames land in frames. Tests read them with await or by polling. RPCs are
 * answered from the replies map after the replyMillis delay. WebRTC signalling runs over chat:
 * offerSession or an incoming offer calls newPeer, which resets peer, channels and sessionPeer
 * before any candidate or answer is sent.
 */
package com.eldalix.android.obvera3g;

import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.iqrequest.AbstractIqRequestHandler;
import org.jivesoftware.smack.iqrequest.IQRequestHandler;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.packet.RosterPacket;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.json.JSONObject;
import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Localpart;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import app.callbacks.RpcRequest;
import app.xmpp.rpc.RpcIqProvider;
import app.xmpp.rpc.RpcRequestIq;

/**
 * Two-device test harness: the OTHER device. One JVM runs one app, so the peer station is played by
 * this client: its own account on the local XMPP server (plain Smack) and the org.webrtc stand-in,
 * speaking the app's wire protocol (RPC IQs in jabber:iq:rpc, chat messages {"command","params"},
 * SDP/ICE as WebRTC_CreateOffer/CreateAnswer/SendCandidate, data-channel frames). It answers an
 * RPC with its entry in {@link #replies}, else with an empty reply, and keeps what arrives in queues: {@link #received} (RPCs and
 * messages, over XMPP or the control channel, as {"command","params"}) and {@link #frames} (binary
 * data-channel frames). Accounts: {@link #account}; pairing: {@link #pairWith}.
 */
public final class PeerStation implements AutoCloseable {
    public static final String DOMAIN = "infants.example";
    public final XMPPTCPConnection xmpp;
    /**
     * Filled from the XMPP listener threads and the data-channel observer, and drained by await or
     * directly by the test; a LinkedBlockingQueue is needed because those producers run on other
     * threads.
     */
    public final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
    public final BlockingQueue<byte[]> frames = new LinkedBlockingQueue<>();
    /**
     * Index 0 is taken as the control channel by control; newPeer empties this list for each
     * session.
     */
    public final ArrayList<DataChannel> channels = new ArrayList<>();
    /** The reply ({"command","params"}) this station gives to an RPC, by method name. */
    public final Map<String, JSONObject> replies = new ConcurrentHashMap<>();
    /** How long this station takes to answer an RPC over XMPP (ms), as a camera or a slow link would. */
    public volatile long replyMillis;
    /** How long this station takes to answer a WebRTC offer (ms), as a slow link would. */
    public volatile long answerMillis;
    /**
     * Replaced by newPeer for each session; chat handling of answers and candidates uses whichever
     * connection is current.
     */
    public PeerConnection peer;
    /**
     * Set in newPeer and used by send as the target of every signalling message, so offer, answer
     * and candidates all go to the station of the latest session.
     */
    private Jid sessionPeer;

    /** Creates the account login (password = login) by in-band registration; returns the login. */
    public static String account(String login) throws Exception {
        // Null login builds a connection without credentials, which is what in-band registration
        // needs; the connection is closed in finally even when registration fails.
        XMPPTCPConnection c = connection(null, null, null);
        c.connect();
        try {
            AccountManager.getInstance(c).createAccount(Localpart.from(login), login);
        } finally {
            c.disconnect();
        }
        return login;
    }

    /** A connection to the local XMPP server as login (none: to register an account), not yet connected. */
    static XMPPTCPConnection connection(String login, String password, String resource) throws Exception {
        XMPPTCPConnectionConfiguration.Builder b = XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(DOMAIN).setHost("127.0.0.1").setPort(5222);
        // Credentials and resource are only set for a login; the builder is otherwise left as a
        // registration-only client.
        if (login != null) b.setUsernameAndPassword(login, password).setResource(resource);
        return new XMPPTCPConnection(b.build());
    }

    /** Logs in as login (resource "ios", as the app does), answering RPCs and reading messages. */
    public PeerStation(String login) throws Exception {
        // Registers globally so that incoming query elements in jabber:iq:rpc parse into
        // RpcRequestIq; the cast in the handler below and the RpcRequest result in rpc both depend
        // on it.
        ProviderManager.addIQProvider("query", "jabber:iq:rpc", new RpcIqProvider());
        // Global default that bounds nextResultOrThrow in rpc to 10000 ms.
        SmackConfiguration.setDefaultReplyTimeout(10000);
        xmpp = connection(login, login, "ios");
        xmpp.connect().login();
        // Auto-approves subscription requests so pairWith and the app's own requests can reach a
        // mutual subscription without manual answers.
        Roster.getInstanceFor(xmpp).setSubscriptionMode(Roster.SubscriptionMode.accept_all);
        // Mode.async runs the handler off Smack's reader thread, so the replyMillis park below
        // does not stall other incoming stanzas.
        xmpp.registerIQRequestHandler(new AbstractIqRequestHandler("query", "jabber:iq:rpc", IQ.Type.set, IQRequestHandler.Mode.async) {
            @Override
            public IQ handleIQRequest(IQ iq) {
                RpcRequestIq request = (RpcRequestIq) iq;
                // Recorded before the delay and reply, so a test can await the request while the
                // answer is still pending.
                received.add(record(request.methodName, request.params));
                // replyMillis is turned into nanoseconds, e.g. 250 ms becomes 250,000,000 ns; at 0
                // the park returns at once.
                LockSupport.parkNanos(replyMillis * 1_000_000L);
                RpcRequest reply = new RpcRequest();
                // A method without an entry gets an empty command and empty params.
                JSONObject answer = replies.getOrDefault(request.methodName, record("", new JSONObject()));
                reply.command = answer.optString("command");
                reply.params = answer.optJSONObject("params");
                reply.setType(IQ.Type.result);
                reply.setTo(iq.getFrom());
                // The result must carry the request's stanza id and go back to its sender, or the
                // requester's collector cannot match it.
                reply.setStanzaId(iq.getStanzaId());
                return reply;
            }
        });
        // Only chat-type messages reach onChat; other message types are not recorded.
        xmpp.addAsyncStanzaListener(stanza -> onChat((Message) stanza), MessageTypeFilter.CHAT);
    }

    /** Makes a mutual ("both") roster subscription with the account other, named name on each side. */
    public void pairWith(String other, String name) throws Exception {
        // Logs in as the other account (password equals login) so both sides of the subscription
        // can be requested from this JVM.
        XMPPTCPConnection o = connection(other, other, "pairing");
        o.connect().login();
        try {
            Roster.getInstanceFor(o).setSubscriptionMode(Roster.SubscriptionMode.accept_all);
            BareJid otherJid = JidCreate.bareFrom(other + "@" + DOMAIN);
            Roster.getInstanceFor(xmpp).createItemAndRequestSubscription(otherJid, name, null);
            Roster.getInstanceFor(o).createItemAndRequestSubscription(xmpp.getUser().asBareJid(), name, null);
            // Polls every 50 ms for at most 100 rounds, about 5 s, until both rosters show "both";
            // after that it returns without an error even if pairing is still incomplete.
            for (int i = 0; i < 100 && !(mutual(xmpp, otherJid) && mutual(o, xmpp.getUser().asBareJid())); i++) {
                Thread.sleep(50);
            }
        } finally {
            o.disconnect();
        }
    }

    private static boolean mutual(XMPPTCPConnection c, BareJid jid) {
        RosterEntry entry = Roster.getInstanceFor(c).getEntry(jid);
        return entry != null && entry.getType() == RosterPacket.ItemType.both;
    }

    /** The other device's current presence status (its role), or null when it is offline. */
    public String statusOf(String login) throws Exception {
        Presence p = Roster.getInstanceFor(xmpp).getPresence(JidCreate.bareFrom(login + "@" + DOMAIN));
        // Smack gives an unavailable presence when nothing is known, so an offline or unknown
        // account yields null rather than a stale status.
        return p.isAvailable() ? p.getStatus() : null;
    }

    /** The other device's full address (its available presence), or null. */
    public Jid fullJidOf(String login) throws Exception {
        Presence p = Roster.getInstanceFor(xmpp).getPresence(JidCreate.bareFrom(login + "@" + DOMAIN));
        // The from address of an available presence includes the resource, so it can address rpc
        // or message to that exact client.
        return p.isAvailable() ? p.getFrom() : null;
    }

    /** Sets this station's presence status (role), as the app's ServiceState does. */
    public void setStatus(String status) throws Exception {
        Presence p = new Presence(Presence.Type.available);
        p.setStatus(status);
        xmpp.sendStanza(p);
    }

    /** Sends an RPC over XMPP and waits for its result: {"command","params"} of the reply. */
    public JSONObject rpc(Jid to, String method, JSONObject params) throws Exception {
        RpcRequestIq iq = new RpcRequestIq(params, method);
        iq.setTo(to);
        // Blocks until the matching result IQ or the 10000 ms default timeout; an error IQ or a
        // timeout is thrown to the caller.
        RpcRequest reply = xmpp.createStanzaCollectorAndSend(iq).nextResultOrThrow();
        return record(reply.command, reply.params);
    }

    /** Sends a station message over XMPP chat. */
    public void message(Jid to, String command, JSONObject params) throws Exception {
        Message m = new Message(to, Message.Type.chat);
        m.setBody(record(command, params).toString());
        xmpp.sendStanza(m);
    }

    /** Sends a text frame (JSON) on the control channel ("DataChannel"). */
    public void control(JSONObject json) {
        // Precondition: a session exists and channels is non-empty. With offerSession the first
        // channel is "DataChannel" because it is created first. The frame is sent as text (binary
        // false), so the peer treats it as control JSON.
        channels.get(0).send(new DataChannel.Buffer(ByteBuffer.wrap(json.toString().getBytes(StandardCharsets.UTF_8)), false));
    }

    /**
     * Shared shape of every queued entry and RPC reply. With org.json a null params leaves no
     * "params" key. JSONException is rethrown unchecked so lambdas and callbacks need not declare
     * it.
     */
    static JSONObject record(String command, JSONObject params) {
        try {
            return new JSONObject().put("command", command).put("params", params);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits up to seconds for a received RPC or message named command; null if none came. */
    public JSONObject await(String command, int seconds) throws InterruptedException {
        // Polls in 100 ms steps, so seconds = 3 gives 30 polls. Records with other commands are
        // taken off the queue and dropped, so a later await cannot see them.
        for (int i = 0; i < seconds * 10; i++) {
            JSONObject r = received.poll(100, TimeUnit.MILLISECONDS);
            if (r != null && command.equals(r.optString("command"))) return r;
        }
        return null;
    }

    private void onChat(Message m) {
        try {
            JSONObject json = new JSONObject(m.getBody());
            String command = json.getString("command");
            JSONObject params = json.optJSONObject("params");
            // Signalling commands act on the peer connection before being recorded; every
            // well-formed message is then queued regardless of command. A body that is not JSON or
            // has no command is only printed.
            if (command.equals("WebRTC_CreateOffer")) {
                answer(m.getFrom(), params.getString("sdp"));
            } else if (command.equals("WebRTC_CreateAnswer")) {
                // Answer and candidate use the current peer, so they must follow offerSession or
                // an earlier offer.
                peer.setRemoteDescription(new Sdp(), new SessionDescription(SessionDescription.Type.ANSWER, params.getString("sdp")));
            } else if (command.equals("WebRTC_SendCandidate")) {
                peer.addIceCandidate(new IceCandidate(params.getString("id"), params.getInt("label"), params.getString("candidate")));
            }
            received.add(record(command, params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers a WebRTC session to the station at to, as a parent station does: the three data
     * channels (control, video, audio), then the offer and its candidates over XMPP.
     */
    public void offerSession(Jid to) throws Exception {
        newPeer(to);
        // Data channels are created before createOffer so the offer describes them; the label
        // order fixes the control channel at channels index 0.
        for (String label : new String[] {"DataChannel", "VideoDataChannel", "AudioDataChannel"}) {
            watch(peer.createDataChannel(label, new DataChannel.Init()));
        }
        peer.createOffer(new Sdp() {
            @Override
            public void onCreateSuccess(SessionDescription sdp) {
                // Local description is set before the offer is sent, so candidates gathered
                // afterwards go out through Observer.onIceCandidate to the same sessionPeer.
                peer.setLocalDescription(new Sdp(), sdp);
                send("WebRTC_CreateOffer", "sdp", sdp.description, "type", "offer");
            }
        }, null);
    }

    /** Answers a parent station's offer, as a baby station does; its data channels come in through onDataChannel. */
    private void answer(Jid from, String sdp) {
        // Runs on the chat listener thread, so a long answerMillis also delays handling of later
        // chat messages.
        LockSupport.parkNanos(answerMillis * 1_000_000L);
        newPeer(from);
        // The remote offer must be applied before createAnswer, as WebRTC requires for the
        // answering side.
        peer.setRemoteDescription(new Sdp(), new SessionDescription(SessionDescription.Type.OFFER, sdp));
        peer.createAnswer(new Sdp() {
            @Override
            public void onCreateSuccess(SessionDescription answer) {
                peer.setLocalDescription(new Sdp(), answer);
                send("WebRTC_CreateAnswer", "sdp", answer.description, "type", "answer");
            }
        }, null);
    }

    /** A new peer connection (the old one ends) for a session with the station at with. */
    private void newPeer(Jid with) {
        // Set before anything else so candidates and answers from the new connection are addressed
        // to the new station.
        sessionPeer = with;
        if (peer != null) peer.dispose();
        // Cleared so channels.get(0) never refers to a data channel of the disposed connection.
        channels.clear();
        PeerConnectionFactory.initialize(null);
        // Each session builds a fresh factory; an empty ICE server list leaves only host
        // candidates.
        peer = PeerConnectionFactory.builder().createPeerConnectionFactory()
                .createPeerConnection(new PeerConnection.RTCConfiguration(new ArrayList<>()), new Observer());
    }

    /** Binary frames go to frames, text to onControl. */
    private void watch(DataChannel channel) {
        channel.registerObserver(new DataChannel.Observer() {
            public void onBufferedAmountChange(long amount) {
            }

            public void onStateChange() {
            }

            public void onMessage(DataChannel.Buffer buffer) {
                // Copies out exactly the remaining bytes of the buffer, so frames holds each
                // frame's payload with no extra bytes.
                byte[] bytes = new byte[buffer.data.remaining()];
                buffer.data.get(bytes);
                if (buffer.binary) {
                    frames.add(bytes);
                } else {
                    onControl(new String(bytes, StandardCharsets.UTF_8));
                }
            }
        });
        channels.add(channel);
    }

    /** Control-channel JSON: RPC requests are answered, everything becomes {"command","params"}. */
    private void onControl(String text) {
        try {
            JSONObject json = new JSONObject(text);
            // Three shapes are told apart: a "#" key queues the whole object under "#" plus its
            // number, e.g. {"#":3} as "#3"; type "message" unwraps its content; anything else is
            // queued as method and parameters. A missing "type" key throws and is only printed.
            if (json.has("#")) {
                received.add(record("#" + json.getInt("#"), json));
            } else if (json.getString("type").equals("message")) {
                JSONObject content = json.getJSONObject("content");
                received.add(record(content.getString("command"), content.optJSONObject("params")));
            } else {
                received.add(record(json.optString("method"), json.optJSONObject("parameters")));
                // Only rpc-request frames are answered, echoing the request id so the app can pair
                // the response; a replies entry without params throws here after the request was
                // already queued.
                if (json.getString("type").equals("rpc-request")) {
                    JSONObject answer = replies.getOrDefault(json.optString("method"), record("", new JSONObject()));
                    control(new JSONObject().put("type", "rpc-response").put("id", json.getString("id"))
                            .put("method", answer.getString("command")).put("parameters", answer.getJSONObject("params")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void send(String command, Object... keyValues) {
        try {
            JSONObject params = new JSONObject();
            // Arguments are key, value pairs, e.g. ("sdp", s, "type", "offer") gives
            // {"sdp":s,"type":"offer"}; an odd count throws and is only printed.
            for (int i = 0; i < keyValues.length; i += 2) params.put((String) keyValues[i], keyValues[i + 1]);
            message(sessionPeer, command, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        // Disposes the current peer before the XMPP connection closes; the station is not meant to
        // be used after this.
        if (peer != null) peer.dispose();
        xmpp.disconnect();
    }

    /**
     * Callbacks do nothing; offerSession and answer override only onCreateSuccess, and set calls
     * use it as a placeholder observer.
     */
    private static class Sdp implements SdpObserver {
        public void onCreateSuccess(SessionDescription sdp) {
        }

        public void onSetSuccess() {
        }

        public void onCreateFailure(String error) {
        }

        public void onSetFailure(String error) {
        }
    }

    private final class Observer implements PeerConnection.Observer {
        public void onIceCandidate(IceCandidate c) {
            // Field names mirror what onChat reads: label is the m-line index, id the mid,
            // candidate the SDP line, matching the IceCandidate constructor order used there.
            send("WebRTC_SendCandidate", "label", c.sdpMLineIndex, "id", c.sdpMid, "candidate", c.sdp);
        }

        public void onSignalingChange(PeerConnection.SignalingState s) {
        }

        public void onIceConnectionChange(PeerConnection.IceConnectionState s) {
        }

        public void onIceConnectionReceivingChange(boolean b) {
        }

        public void onIceGatheringChange(PeerConnection.IceGatheringState s) {
        }

        public void onIceCandidatesRemoved(IceCandidate[] c) {
        }

        public void onAddStream(MediaStream s) {
        }

        public void onRemoveStream(MediaStream s) {
        }

        public void onDataChannel(DataChannel d) {
            // On the answering side, channels arrive here in the order the offerer's connection
            // announces them, and that order decides which one control uses.
            watch(d);
        }

        public void onRenegotiationNeeded() {
        }
    }
}
