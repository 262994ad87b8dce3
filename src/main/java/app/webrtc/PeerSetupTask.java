/*
 * Runnable whose action number picks one step of a WebRTC session's life cycle, run on the
 * session's executor or handler. Action 0 resets the per-connection state, builds media
 * constraints and the ICE server list, and creates the peer connection; actions 1 and 2 then
 * create an offer or an answer, but only once that connection exists and the factory is not
 * pending. Action 3 closes a live connection and schedules a follow-up task, 4 requests a
 * reconnect, 5 sends periodic heartbeats, 6 watches for silence from the media processor, and any
 * other value starts a connection.
 */
package app.webrtc;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;

import app.monitor2.AppConfig;
import signaling.JsonBufferWriter;

public final class PeerSetupTask implements Runnable
{
    /**
     * Selects the branch in run; values outside 0 to 6 fall to the default branch.
     */
    public final int action;

    public final WebRtcSession client;

    public PeerSetupTask(WebRtcSession client, int action)
    {
        this.action = action;
        this.client = client;
    }

    @Override
    public final void run()
    {
        int action = this.action;
        WebRtcSession client = this.client;
        switch(action)
        {
            case 0:
                List iceServers;
                // Clearing remoteDescription lets onCreateSuccess accept the SDP of the new
                // connection, and a fresh candidate list drops candidates queued for the previous
                // one.
                client.remoteDescription = null;
                client.factoryPending = false;
                client.pendingIceCandidates = new LinkedList();
                MediaConstraints mediaConstraints = new MediaConstraints();
                client.mediaConstraints = mediaConstraints;
                // Both receive options are false, so offers and answers built with these
                // constraints do not ask the remote side to send audio or video.
                mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "false"));
                client.mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false"));
                // STUN servers come first, then TURN relays over TCP and UDP, each on the default
                // port and on 443; dog-monitor builds get 5 STUN plus 8 TURN entries (2 relay
                // hosts), other builds 4 STUN plus 12 TURN entries (3 relay hosts).
                iceServers = new ArrayList();
                iceServers.add(PeerConnection.IceServer.builder("stun:stun1.l.google.com:19302").createIceServer());
                iceServers.add(PeerConnection.IceServer.builder("stun:stun2.l.google.com:19302").createIceServer());
                iceServers.add(PeerConnection.IceServer.builder("stun:stun3.l.google.com:19302").createIceServer());
                iceServers.add(PeerConnection.IceServer.builder("stun:stun4.l.google.com:19302").createIceServer());
                if(AppConfig.isDogMonitor)
                {
                    iceServers.add(PeerConnection.IceServer.builder("stun:stun.l.google.com:19302").createIceServer());
                    iceServers.add(PeerConnection.IceServer.builder("turn:turn.relay.example?transport=tcp").setUsername("DOG_TURN_USERNAME").setPassword("TURN_PASSWORD").createIceServer());
                    iceServers.add(PeerConnection.IceServer.builder("turn:turn-london.relay.example?transport=tcp").setUsername("DOG_TURN_USERNAME").setPassword("TURN_PASSWORD").createIceServer());

                    iceServers.add(PeerConnection.IceServer.builder("turn:turn.relay.example:443?transport=tcp").setUsername("DOG_TURN_USERNAME").setPassword("TURN_PASSWORD").createIceServer());
                    iceServers.add(PeerConnection.IceServer.builder("turn:turn-london.relay.example:443?transport=tcp").setUsername("DOG_TURN_USERNAME").setPassword("TURN_PASSWORD").createIceServer());

                    iceServers.add(PeerConnection.IceServer.builder("turn:turn.relay.example?transport=udp").setUsername("DOG_TURN_USERNAME").setPassword("TURN_PASSWORD").createIceServer());
                    iceServers.add(PeerConnection.IceServer.builder("turn:turn-london.relay.example?transport=udp").setUsername("DOG_TURN_USERNAME").setPassword("TURN_PASSWORD").createIceServer());

                    iceServers.add(PeerConnection.IceServer.builder("turn:turn.relay.example:443?transport=udp").setUsername("DOG_TURN_USERNAME").setPassword("TURN_PASSWORD").createIceServer());
                    iceServers.add(PeerConnection.IceServer.builder("turn:turn-london.relay.example:443?transport=udp").setUsername("DOG_TURN_USERNAME").setPassword("TURN_PASSWORD").createIceServer());
                } else
                {
                    iceServers.add(PeerConnection.IceServer.builder("turn:turn.relay.example?transport=tcp").setUsername("BABY_TURN_USERNAME").setPassword("TURN_PASSWORD").createIceServer());
                    iceServers.add(PeerConnection.IceServer.builder("turn:turn-london.relay.example?transport=tcp").setUsername("BABY_TURN_USERNAME").setPassword("TURN_PASSWORD").createIceServer());
                    iceServers.add(PeerConnection.IceServer.builder("turn:turn-germany.relay.example?transport=tcp").setUsername("BABY_TURN_USERNAME").setPassword("TURN_PASSWORD").createIceServer());

                    iceServers.add(PeerConnection.IceServer.builder("turn:turn.relay.example:443?transport=tcp").setUsername("BABY_TURN_USERNAME").setPassword("TURN_PASSWORD").createIceServer());
                    iceServers.add(PeerConnection.IceServer.builder("turn:turn-london.relay.example:443?transport=tcp").setUsername("BABY_TURN_USERNAME").setPassword("TURN_PASSWORD").createIceServer());
                    iceServers.add(PeerConnection.IceServer.builder("turn:turn-germany.relay.example:443?transport=tcp").setUsername("BABY_TURN_USERNAME").setPassword("TURN_PASSWORD").createIceServer());

                    iceServers.add(PeerConnection.IceServer.builder("turn:turn.relay.example?transport=udp").setUsername("BABY_TURN_USERNAME").setPassword("TURN_PASSWORD").createIceServer());
                    iceServers.add(PeerConnection.IceServer.builder("turn:turn-london.relay.example?transport=udp").setUsername("BABY_TURN_USERNAME").setPassword("TURN_PASSWORD").createIceServer());
                    iceServers.add(PeerConnection.IceServer.builder("turn:turn-germany.relay.example?transport=udp").setUsername("BABY_TURN_USERNAME").setPassword("TURN_PASSWORD").createIceServer());

                    iceServers.add(PeerConnection.IceServer.builder("turn:turn.relay.example:443?transport=udp").setUsername("BABY_TURN_USERNAME").setPassword("TURN_PASSWORD").createIceServer());
                    iceServers.add(PeerConnection.IceServer.builder("turn:turn-london.relay.example:443?transport=udp").setUsername("BABY_TURN_USERNAME").setPassword("TURN_PASSWORD").createIceServer());
                    iceServers.add(PeerConnection.IceServer.builder("turn:turn-germany.relay.example:443?transport=udp").setUsername("BABY_TURN_USERNAME").setPassword("TURN_PASSWORD").createIceServer());
                }

                PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(iceServers);
                // TCP candidate gathering is disabled; bundling is balanced and RTCP multiplexing
                // is negotiated rather than required.
                rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
                rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.BALANCED;
                rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.NEGOTIATE;
                MediaConstraints constraints = new MediaConstraints();
                constraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement","true"));
                // stateTask observes the new connection's events; if creation returns null,
                // actions 1 and 2 later do nothing.
                client.peerConnection = client.getPeerConnectionFactory().createPeerConnection(rtcConfig, constraints, client.stateTask);
                break;
            case 1:
                PeerConnection conn = client.peerConnection;
                // started records the role: true for the side that creates the offer, false for
                // the side that answers in action 2; the resulting SDP goes to offerTask.
                if(conn != null && !client.factoryPending)
                {
                    client.started = true;
                    conn.createOffer(client.offerTask, client.mediaConstraints);
                }
                break;
            case 2:
                PeerConnection conn2 = client.peerConnection;
                if(conn2 != null && !client.factoryPending)
                {
                    client.started = false;
                    conn2.createAnswer(client.offerTask, client.mediaConstraints);
                }
                break;
            case 3:
                // Closes only a live connection but always schedules PeerTask action 1 after 500
                // ms.
                if(client.isConnected())
                {
                    WebRtcSession.closeConnection(client, 1);
                }
                client.executor.handler.postDelayed(new PeerTask(this, 1), 500L);
                break;
            case 4:
                client.scheduleReconnect(2);
                break;
            case 5:
                // Heartbeats run only while connectionState is 3; leaving that state stops the 3.9
                // s repost chain.
                if(client.connectionState == 3)
                {
                    System.currentTimeMillis();
                    // With the control channel open, each heartbeat sends a small JSON message and
                    // arms shutdownTimeoutTask to run after 8 s.
                    if(client.controlOpen)
                    {
                        client.messageFactory.getClass();
                        JSONObject message = null;
                        try
                        {
                            message = new JSONObject();
                            message.put("#", 1885957735);
                        }
                        catch(JSONException e) {}
                        client.sendControl(JsonBufferWriter.toBuffer(message), null);
                        client.handler.postDelayed(client.shutdownTimeoutTask, 8000L);
                    }
                    client.handler.postDelayed(client.heartbeatTask, 3900L);
                }
                break;
            case 6:
                // Measures silence since the media processor's last message; past 12 s it
                // reconnects, otherwise it rechecks when 12 s would be reached.
                long lastActive = client.mediaProcessor.lastMessageTime;
                long elapsed = System.currentTimeMillis() - lastActive;
                if(elapsed > 12000L)
                {
                    client.scheduleReconnect(2);
                } else
                {
                    // For example, 9,500 ms of silence rechecks in 2,500 ms, while 11,500 ms gives
                    // 500 ms, which is raised to the 1,000 ms floor.
                    long delay = 12000L - elapsed;
                    if(delay < 1000L)
                    {
                        delay = 1000L;
                    }
                    client.handler.postDelayed(client.heartbeatTimeoutTask, delay);
                }
                break;
            default:
                // Any other action value, including negatives, starts the connection.
                client.startConnection();
                break;
        }
    }

}
