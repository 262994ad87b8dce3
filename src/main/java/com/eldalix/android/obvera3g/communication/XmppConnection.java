package com.eldalix.android.obvera3g.communication;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import app.obvera.shared.core.AppConfig;
import app.obvera.shared.core.AppEvents;
import app.obvera.shared.core.ErrorReporter;
import app.obvera.shared.core.logging.Logging;
import app.obvera.shared.core.transport.CallCanceller;
import app.obvera.shared.core.transport.ConnectTask;
import app.obvera.shared.core.transport.PingFailureHandler;
import app.obvera.shared.core.transport.Transport;
import app.obvera.shared.core.transport.TransportManager;
import app.obvera.shared.core.transport.XmppConnectionListener;
import app.obvera.shared.core.transport.message.command.Command;
import app.obvera.shared.core.transport.message.request.Request;
import app.obvera.shared.core.transport.message.response.Response;
import app.obvera.shared.core.transport.xmpp.ConnectCallback;
import app.obvera.shared.core.transport.xmpp.RpcResultIQ;
import app.obvera.shared.core.transport.xmpp.ServerSettings;
import app.obvera.shared.core.transport.xmpp.StateStorage;
import app.obvera.shared.core.transport.xmpp.rpc.RpcIQProvider;
import app.obvera.shared.core.transport.xmpp.rpc.RpcRequestIQ;
import app.obvera.shared.core.transport.xmpp.rpc.StanzaDispatcher;
import app.obvera.shared.core.util.NetworkUtils;
import app.obvera.shared.core.util.PayloadEncoder;

import b.w.y;

import com.eldalix.android.obvera3g.service.MonitorService;

import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import k.a.a.g_2;

import okhttp3.Call;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.UnparseableStanza;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.IQTypeFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.iqrequest.AbstractIqRequestHandler;
import org.jivesoftware.smack.iqrequest.IQRequestHandler;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.parsing.ParsingExceptionCallback;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.RosterListener;
import org.jivesoftware.smack.roster.packet.RosterPacket;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import org.jivesoftware.smackx.ping.PingManager;
import org.json.JSONException;
import org.json.JSONObject;
import org.jxmpp.stringprep.XmppStringprepException;

public class XmppConnection implements Transport {
    public final Context context;
    public final List<ConnectCallback> connectCallbacks;
    public final ServerSettings config;
    public final StateStorage storage;
    public final Handler handler;
    /**
     * Scheduled by scheduleReconnect. It is removed by disconnect() and by start2(3), so a manual
     * connect cancels a pending retry.
     */
    public final Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            XmppConnection.this.startService();
        }
    };
    public int lastState;
    public int subState;
    public String status;
    public Transport.CommandListener commandListener;
    public Call pendingCall;
    public boolean useFallbackPort = false;
    public int state = 1;
    public Transport.ResultListener resultListener;

    public AbstractXMPPConnection xmppConnection = null;
    public ConnectionListener connListener = null;

    /**
     * Shared by all instances. Request IDs start at 2000 and grow by one per sendRequest.
     */
    public static int nextPacketId = 2000;

    public int retryCount = 0;
    public PingManager pingManager;
    /**
     * Posted 25 s after leaving state 3 and cancelled if state 3 returns first. It then reports
     * state 1 with subState 2.
     */
    public Runnable reportStateRunnable = new Runnable() {
        @Override
        public void run() {
            subState = 2;
            AppEvents.bus.post(new BEXmppConnection(1, 2, status, retryCount));
        }
    };
    public ConnectState connectState = new ConnectState();
    public StanzaDispatcher rpcDispatcher;
    public RosterListener rosterListener = new RosterListener() {

        @Override
        public void entriesAdded(Collection<g_2> addresses) {
        }

        @Override
        public void entriesUpdated(Collection<g_2> addresses) {

        }

        @Override
        public void entriesDeleted(Collection<g_2> addresses) {

        }

        @Override
        public void presenceChanged(Presence presence) {
            StringBuilder msg = new StringBuilder("[XMPP] Presence CHANGED name=");
            msg.append(presence.getType().name()).append(", status=").append(presence.getStatus()).append(", from = ").append((Object) presence.getFrom()).toString();

            // The incoming presence is changed in place, so both rpcDispatcher and the per-JID
            // listener see priority 88.
            presence.setPriority(88);
            try {
                rpcDispatcher.processStanza(presence);
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (presence.getType() != null && presence.getType().equals(Presence.Type.available)) {
                String stationJid = presence.getFrom().H().toString();

                if (listenersByJid.get(stationJid) != null) {
                    try {
                        listenersByJid.get(stationJid).processStanza(presence);
                    } catch (SmackException.NotConnectedException e) {
                    } catch (InterruptedException e) {
                    } catch (SmackException.NotLoggedInException e) {
                    }
                }
            }

        }
    };

    public HashMap<String, StanzaListener> listenersByJid = new HashMap<>();

    public final StanzaListener chatListener = new StanzaListener() {
        @Override
        public void processStanza(Stanza packet) throws SmackException.NotConnectedException, InterruptedException, SmackException.NotLoggedInException {
            // The message body must be JSON holding a "command" string and a "params" object.
            // Anything else is dropped before any listener sees it.
            if (!(packet instanceof Message)) return;
            Message m = (Message) packet;
            g_2 from = packet.getFrom();
            String command;
            JSONObject params;

            try {
                JSONObject root = new JSONObject(m.getBody());
                command = root.getString("command");
                params = root.getJSONObject("params");
            } catch (JSONException e) {
                return;
            }

            if (listenersByJid.get(from.H().toString()) != null) {
                listenersByJid.get(from.H().toString()).processStanza(packet);
            }

            if (commandListener != null) {
                commandListener.onCommand(command, params, from);
            }

        }
    };

    /**
     * Handles incoming set IQs for query/jabber:iq:rpc. Returning null sends no immediate reply.
     * The result is sent later, when commandListener answers through onResponse, with the same
     * packet ID and to/from swapped.
     */
    public final AbstractIqRequestHandler rpcRequestHandler = new AbstractIqRequestHandler("query", "jabber:iq:rpc", IQ.Type.set,
            IQRequestHandler.Mode.sync) {

        @Override
        public IQ handleIQRequest(final IQ iq) {
            RpcRequestIQ q = (RpcRequestIQ) iq;
            g_2 from = q.getFrom();
            String methodName = q.method;
            JSONObject params = q.params;

            if (listenersByJid.get(from.H().toString()) != null) {
                try {
                    listenersByJid.get(from.H().toString()).processStanza(iq);
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (SmackException.NotLoggedInException e) {
                    e.printStackTrace();
                }
            }

            if (commandListener != null) {

                Transport.ResponseCallback callback = new Transport.ResponseCallback() {
                    // Sends nothing, so on failure the requester receives no reply to its request.
                    @Override
                    public void onFailure(int code) {

                    }

                    @Override
                    public void onResponse(Response response) {

                        Stanza packet = iq;
                        RpcResultIQ result = new RpcResultIQ();
                        result.setPacketID(packet.getPacketID());
                        result.setTo(packet.getFrom());
                        result.setFrom(packet.getTo());
                        result.setType(IQ.Type.result);
                        result.method = response.method;
                        result.params = response.params;

                        AbstractXMPPConnection connection = xmppConnection;
                        // The reply is dropped if the connection went away while the request was
                        // being handled.
                        if (connection == null || !connection.isConnected()) {
                            return;
                        }

                        try {
                            xmppConnection.sendStanza(result);
                        } catch (SmackException.NotConnectedException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                };

                commandListener.onRequest(methodName, params, from, callback);
            }

            return null;
        }

    };
    /**
     * Only result-type RpcResultIQs are passed on. Their packet ID is the one sendRequest
     * assigned, so results can be matched to requests.
     */
    public final StanzaListener rpcResultListener = new StanzaListener() {
        @Override
        public void processStanza(Stanza packet) throws SmackException.NotConnectedException, InterruptedException {
            if (!(packet instanceof RpcResultIQ)) return;
            RpcResultIQ result = (RpcResultIQ) packet;
            if (result.getType() != IQ.Type.result) return;

            String id = result.getPacketID();
            JSONObject response = result.params;
            String command = result.method;
            if (resultListener != null) resultListener.onResult(id, command, response);
        }
    };
    public boolean firstConnect = true;
    public boolean disconnectedByUser = false;

    /**
     * Handler callbacks run on MonitorService.serviceLooper. The SmackConfiguration and Roster
     * settings below are static, so they apply to every connection in the process: parse errors
     * are ignored, the reply timeout is 10 s, and subscription requests are not accepted
     * automatically.
     */
    public XmppConnection(Context context) {
        useFallbackPort = false;
        handler = new Handler(MonitorService.serviceLooper);

        connectCallbacks = new ArrayList<ConnectCallback>();
        config = ServerSettings.get(context);
        this.context = context;
        if (StateStorage.instance == null) {
            StateStorage.instance = new StateStorage(context);
        }
        storage = StateStorage.instance;

        rpcDispatcher = new StanzaDispatcher();
        SmackConfiguration.setDefaultParsingExceptionCallback(new ParsingExceptionCallback() {
            @Override
            public void handleUnparsableStanza(UnparseableStanza stanza) throws Exception {
                Exception ex = stanza.getParsingException();
            }
        });

        SmackConfiguration.setDefaultPacketReplyTimeout(10000);
        Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.manual);
    }

    /**
     * Runs the whole connect sequence on the calling thread: create, connect, login, ping setup,
     * listeners, roster load, callbacks, then state 3 and presence. Every failure path resets
     * connectState. Most failure paths also schedule a reconnect.
     */
    public static void connect(final XmppConnection q) {
        AbstractXMPPConnection conn = q.xmppConnection;
        if (conn != null && conn.isConnected()) {
            q.connectState.reset();
            return;
        }
        // Forcing state to 1 first makes setState(2) always differ from the current state, so the
        // connecting event is always posted.
        q.state = 1;
        q.setState(2, false);
        conn = null;
        try {
            conn = q.createConnection(q.config);
        } catch (Exception e) {
            q.connectState.reset();
            q.scheduleReconnect();
            return;
        }
        boolean connected = false;
        boolean connectFailed = false;
        NetworkUtils.isNetworkAvailable(q.context);
        try {
            conn.connect();
        } catch (SmackException.ConnectionException e) {
            // Each ConnectionException flips between the configured port and port 80, so
            // successive attempts alternate between the two.
            if (!q.useFallbackPort) {
                // Try again on port 80
                q.useFallbackPort = true;
            } else {
                // Back to the configured port
                q.useFallbackPort = false;
            }
            q.scheduleReconnect();
            connectFailed = true;
        } catch (SmackException e) {
            q.scheduleReconnect();
            connectFailed = true;
        } catch (XMPPException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.report(e);
        }
        if (!connectFailed) {
            if (conn.isAuthenticated()) {
                connected = true;
            } else {
                try {
                    conn.login();
                    connected = true;
                } catch (Exception e) {
                    // Credentials were rejected by the server. Retrying cannot help, so this path
                    // goes through states 7, 4 and 1 and schedules no reconnect.
                    if (e.getMessage() != null && e.getMessage().contains("SASLError using DIGEST-MD5: not-authorized")) {
                        q.setState(7, false);
                        q.disconnectedByUser = true;
                        q.setState(4, false);
                        q.disconnect();
                        q.setState(1, false);
                        q.xmppConnection = null;
                    } else {
                        q.scheduleReconnect();
                    }
                }
            }
        }
        if (!connected) {
            if (conn.isConnected()) conn.disconnect();
            q.connectState.reset();
            return;
        }
        conn.setReplyTimeout(10000);
        q.pingManager = PingManager.getInstanceFor(conn);
        q.pingManager.registerPingFailedListener(new PingFailureHandler(q));
        q.configurePing();

        q.connectState.reset();
        q.disconnectedByUser = false;

        // The field is set only after login succeeded. Until then isConnected() is false, and
        // sends are dropped or fail.
        q.xmppConnection = conn;
        q.xmppConnection.addConnectionListener(q.connListener = new XmppConnectionListener(q));
        try {
            // The provider is registered globally for query/jabber:iq:rpc. rpcRequestHandler casts
            // incoming IQs to RpcRequestIQ, and rpcResultListener accepts only RpcResultIQ.
            ProviderManager.addIQProvider("query", "jabber:iq:rpc", new RpcIQProvider());
            q.xmppConnection.addAsyncStanzaListener(q.chatListener, MessageTypeFilter.CHAT);
            q.xmppConnection.addAsyncStanzaListener(q.rpcResultListener, IQTypeFilter.RESULT);
            q.xmppConnection.registerIQRequestHandler(q.rpcRequestHandler);
            q.xmppConnection.addAsyncStanzaListener(q.rpcDispatcher, new StanzaTypeFilter(Presence.class));

            // Reload roster before notifying connection callbacks
            if (!q.getRoster().isLoaded()) {
                try {
                    q.getRoster().reload();
                    long deadline = System.currentTimeMillis() + q.xmppConnection.getReplyTimeout();
                    // Polls every 200 ms until the roster loads, the reply timeout passes or the
                    // thread is interrupted; the last two lead to a reconnect below.
                    while (!q.getRoster().isLoaded() && System.currentTimeMillis() < deadline) {
                        try {
                            if (!q.getRoster().isLoaded()) {
                                synchronized (q) {
                                    q.wait(200);
                                }
                            }
                        } catch (InterruptedException e) {
                            break;
                        }
                    }

                    if (!q.getRoster().isLoaded()) {
                        q.scheduleReconnect();
                        return;
                    }
                    System.currentTimeMillis();
                } catch (SmackException.NotLoggedInException | SmackException.NotConnectedException e) {
                }
            }

            if (!q.getRoster().isLoaded()) {
                q.scheduleReconnect();
                return;
            }

            // Runs only on the first successful connect of this instance, not on reconnects.
            if (q.firstConnect) {
                q.removeStaleSubscriptions();
                q.firstConnect = false;
            }

            q.getRoster().addRosterListener(q.rosterListener);

            conn = q.xmppConnection;
            // Invoke connection callbacks
            for (ConnectCallback cb : q.connectCallbacks) {
                cb.onConnected(conn);
            }

        } catch (Exception e) {
            q.scheduleReconnect();
            return;
        }
        conn = q.xmppConnection;
        if (conn == null) {
            q.scheduleReconnect();
            return;
        }

        conn.isConnected();
        q.xmppConnection.isAuthenticated();
        q.xmppConnection.isSecureConnection();
        q.xmppConnection.isUsingCompression();
        q.retryCount = 0;
        System.currentTimeMillis();

        q.subState = 1;
        q.setState(3, false);
        // The last status is re-sent after every reconnect. A fixed placeholder is used until one
        // has been set.
        if (q.status == null)
            q.sendPresence("notchosenyet");
        else
            q.sendPresence(q.status);
    }

    @Override
    public String getName() {
        return "Xmpp";
    }

    public final AbstractXMPPConnection createConnection(ServerSettings config) throws XMPPException, SmackException, XmppStringprepException {
        // Stream management and resumption defaults are static, so they are disabled for all
        // XMPPTCPConnections created afterwards.
        XMPPTCPConnection.setUseStreamManagementDefault(false);
        XMPPTCPConnection.setUseStreamManagementResumptionDefault(false);
        XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder();
        builder.setConnectTimeout(10000);
        InetAddress host = null;
        try {
            // A non-empty overrideHost wins over host. A lookup failure is only printed, and host
            // stays null.
            String hostStr = config.overrideHost.length() > 0 ? config.overrideHost : config.host;
            host = InetAddress.getByName(hostStr.trim());
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        builder.setHostAddress(host);
        if (useFallbackPort) {
            builder.setPort(80);
        } else {
            // A positive overridePort wins over the configured port.
            int port = config.overridePort > 0 ? config.overridePort : config.port;
            builder.setPort(port);
        }
        builder.setXmppDomain(AppConfig.xmppDomain);

        builder.setUsernameAndPassword(config.getString("login"), config.getString("password"));
        builder.setResource("ios");
        // No automatic initial presence is sent. connect() sends its own through sendPresence,
        // with the stored status and priority 99.
        builder.setSendPresence(false);
        builder.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
        builder.setCustomSSLContext(y.T(y.W()));
        builder.setSendPresence(false);

        return new XMPPTCPConnection(builder.build());
    }


    public Roster getRoster() {
        final AbstractXMPPConnection conn = xmppConnection;
        if (conn == null)
            return null;
        else
            return Roster.getInstanceFor(conn);
    }


    @Override
    public boolean isConnected() {
        AbstractXMPPConnection conn = xmppConnection;
        return (conn != null && conn.isConnected());
    }


    /**
     * Tears the current connection down before waiting. Worked delays: retry 0 waits 5100 ms,
     * retry 1 waits 6100 ms, retry 4 waits 9100 ms, and from retry 5 on it waits 10000 ms. Does
     * nothing when MonitorService is not running.
     */
    public final void scheduleReconnect() {
        if (!MonitorService.running) {
            return;
        }

        disconnect();
        // Back off by one second per retry, up to 10 seconds
        int pause;
        if (retryCount < 5)
            pause = 5000 + 1000 * retryCount + (100);
        else
            pause = 2 * 5000;

        // A ConnectionException on the configured port flips useFallbackPort on before calling
        // here, so the first switch to port 80 retries at once while retryCount is still 0.
        if (useFallbackPort && retryCount == 0) {
            // No delay for the first retry on port 80
            pause = 0;
        }
        setState(5, true);
        // Schedule reconnect
        if (!handler.postDelayed(reconnectRunnable, pause)) {
            // Just call it immediately
            startService();
        }
        // Grows by one per scheduled retry and goes back to 0 only at the end of a fully
        // successful connect().
        retryCount++;
    }


    /**
     * Pings every 35 s. A failed ping is handled by PingFailureHandler, registered in connect().
     */
    public void configurePing() {
        if (pingManager != null) {
            int interval = 35;
            if (pingManager.getPingInterval() != interval) {
                pingManager.setPingInterval(interval);
            }
        }
    }


    /**
     * Listeners are removed before the socket is closed, so no callbacks arrive during teardown.
     * The close runs on a daemon thread and is awaited for at most 10 s.
     */
    public final synchronized void disconnect() {
        // Cancel any reconnection attempt
        cancelCall();
        handler.removeCallbacks(reconnectRunnable);

        AbstractXMPPConnection conn = xmppConnection;
        if (conn == null) {
            return;
        }

        conn.removeAsyncStanzaListener(rpcDispatcher);
        conn.removeAsyncStanzaListener(chatListener);
        conn.removeAsyncStanzaListener(rpcResultListener);
        conn.unregisterIQRequestHandler(rpcRequestHandler);

        if(getRoster() != null)
            getRoster().removeRosterListener(rosterListener);

        final ConnectionListener cl = connListener;
        if (cl != null) {
            xmppConnection.removeConnectionListener(cl);
            connListener = null;
        }

        if (xmppConnection.isConnected()) {
            Thread disconnector = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        xmppConnection.disconnect();
                    } catch (Exception e) {
                    }
                }
            }, "xmpp-disconnector");
            disconnector.setDaemon(true);
            disconnector.start();
            try {
                disconnector.join(10000);
            } catch (InterruptedException e) {
                xmppConnection = null;
                pingManager = null;
            }
        } else {
            // A connection that is already closed is simply dropped.
            xmppConnection = null;
        }
    }

    public final void cancelCall() {
        final Call call = pendingCall;

        handler.post(new CallCanceller(call));

    }

    public final void startService() {
        Intent intent = new Intent("action.XMPP.CONNECT", null, context, MonitorService.class);
        ErrorReporter.log("startForegroundServiceFrom", "XmppConnection.connectToXmppViaService()");
        b.i.f.a_2.e(context, intent);
    }


    @Override
    public void sendCommand(Command command, String target, TransportManager.SendCallback callback) {
        Message msg = new Message();
        msg.setType(Message.Type.chat);
        msg.setTo(target);


        if (command.params == null)
            command.params = new JSONObject();

        JSONObject result = new JSONObject();
        try {
            result.put("command", command.name);
            result.put("params", command.params);
        } catch (JSONException e) {

        }
        Object wrapper = PayloadEncoder.encode(result.toString());

        // getBytes() uses the platform charset, which is UTF-8 on Android, so decoding as UTF-8
        // gives back the same text.
        byte[] formatted = wrapper.toString().getBytes();
        String body = "";
        try {
            body = new String(formatted, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        msg.setBody(body);

        if (isConnected()) {
            try {
                xmppConnection.sendStanza(msg);
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void sendRequest(Request request, String target, TransportManager.SendCallback callback) {
        RpcRequestIQ iq = new RpcRequestIQ(request.method, request.params);
        iq.setTo(target);
        iq.setType(IQ.Type.set);
        iq.setPacketID(String.valueOf(nextPacketId++));

        if (isConnected()) {
            try {
                xmppConnection.sendStanza(iq);
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            String messageId = iq.getPacketID();
            callback.onSent(messageId);
        } else {
            callback.onFailed();
        }
    }

    public void setCommandListener(Transport.CommandListener listener) {
        this.commandListener = listener;
    }

    /**
     * Keeps only roster entries subscribed in both directions. Entries of type from, to or none
     * are removed.
     */
    public void removeStaleSubscriptions() {
        AbstractXMPPConnection conn = xmppConnection;
        if (conn == null || !conn.isConnected()) return;
        // Remove incomplete subscriptions
        Collection<RosterEntry> entries = getRoster().getEntries();
        for (RosterEntry entry : entries) {
            RosterPacket.ItemType type = entry.getType();
            if (type == RosterPacket.ItemType.from || type == RosterPacket.ItemType.to || type == RosterPacket.ItemType.none) {
                MonitorService.removeSubscription(entry.getJid());
                String msg = "Removed incomplete subscription for station = " + entry.getUser() + ", name = " + entry.getName() + ", type = " + type;
            }
        }
    }

    /**
     * The status is remembered even while offline, so the next successful connect() sends it.
     */
    public void sendPresence(String msg) {
        if (isConnected()) {
            Presence presence = new Presence(Presence.Type.available);
            presence.setPriority(99);
            presence.setStatus(msg);
            status = msg;
            try {
                xmppConnection.sendStanza(presence);
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            status = msg;
        }
    }

    /**
     * States 5 and 6 only record the state. State 3 starts a connect unless there is no network,
     * which schedules a retry, or a pending call is still active. Any other value throws.
     */
    public final void start2(int state) {
        switch (state) {
            case 5: {
                setState(state, false);
                break;
            }
            case 6: {
                setState(state, false);
                break;
            }
            case 3: {
                connectState.reconnecting = false;
                connectState.busy = false;
                handler.removeCallbacks(reconnectRunnable);
                boolean connected = NetworkUtils.isNetworkAvailable(context);
                if (!connected) {
                    connectState.reset();
                    scheduleReconnect();
                    return;
                }
                final Call call = pendingCall;
                if (call != null && !call.isCanceled()) {
                    // Discard if we are already connecting
                    return;
                }
                cancelCall();
                handler.post(new ConnectTask(this));
                break;
            }
            default:
                throw new IllegalStateException("xmppMgr start() Invalid State: " + state);
        }
    }

    /**
     * Sets new state and posts it as an event
     *
     * @param state State
     */
    public final void setState(int state, boolean update) {
        if (state != this.state) {
            this.state = state;
            String xmppStateString = Integer.toString(state);
            try {
                Writer writer = new FileWriter(storage.stateFile);
                writer.write(xmppStateString);
                writer.close();
            } catch (IOException e) {
            }
            // Report leaving the connected state only after 25 seconds
            if (lastState == 3 && state != 3) {
                handler.postDelayed(reportStateRunnable, 25000);
                subState = 1;
            } else if (state == 3) {
                subState = 1;
                handler.removeCallbacks(reportStateRunnable);
            }
            if (state == 1) {
                connectState.reconnecting = false;
            }

            // Immediately broadcast change of state
            BEXmppConnection ev = new BEXmppConnection(state, subState, status, retryCount);
            AppEvents.bus.post(ev);

            lastState = state;
        } else if (update) {
            BEXmppConnection ev = new BEXmppConnection(state, subState, status, retryCount);
            AppEvents.bus.post(ev);
        }
    }


    /**
     * State 1 is a stop by the user: state 4, then disconnect, then state 1. State 3 connects only
     * if not already connected. States 5 and 6 disconnect first. Other values are ignored.
     */
    public void handleState(int state) {

        switch (state) {
            case 1: {
                disconnectedByUser = true;
                setState(4, false);
                disconnect();
                setState(1, false);
                xmppConnection = null;
                break;
            }
            case 3: {
                final AbstractXMPPConnection conn = xmppConnection;
                if (conn == null || !conn.isConnected()) {
                    disconnect();
                    start2(3);
                }
                break;
            }
            case 5: {
                disconnect();
                start2(5);
                break;
            }
            case 6: {
                disconnect();
                start2(6);
                break;
            }
        }
    }

    /**
     * State 3 means connected. The status argument is accepted but not kept.
     */
    public class BEXmppConnection {
        public int state;
        public int subState;
        public final int retries;

        public BEXmppConnection(int state, int subState, String status, int retries) {
            this.state = state;
            this.subState = subState;
            this.retries = retries;
        }

        public boolean isConnectedState() {
            return state == 3;
        }
    }

    public class ConnectState {
        public boolean reconnecting = false;
        public boolean busy = false;

        /**
         * Only sets busy, and leaves reconnecting unchanged.
         */
        public void reset() {
            String tag = Logging.TAG;
            busy = true;

        }
    }
}
