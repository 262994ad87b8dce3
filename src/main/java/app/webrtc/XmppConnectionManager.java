package app.webrtc;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.eldalix.android.obvera3g.communication.BEXmppConnection;
import com.eldalix.android.obvera3g.service.MonitorService;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Call;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.IQTypeFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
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
import org.jivesoftware.smackx.ping.PingManager;
import org.json.JSONException;
import org.json.JSONObject;
import org.jxmpp.stringprep.XmppStringprepException;

import app.monitor.commands.MonitorCommand;
import app.payload.PayloadEncoder;
import app.monitor2.Analytics;
import app.monitor2.AppConfig;
import androidx.core.content.ContextCompat;
import app.station.message.StationMessage;
import app.graphics.DeviceCapabilities;
import app.xmpp.rpc.PresenceListener;
import app.xmpp.rpc.RpcIqProvider;
import app.xmpp.rpc.RpcRequestIq;
import app.callbacks.AppPrefs;
import app.callbacks.DispatchCallback;
import app.util.TimeFormatter;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.Jid;
import org.jivesoftware.smack.packet.Stanza;
import app.station.StanzaTimestampListener;

/**
 * Owns one Smack XMPP connection for MonitorService. It tracks an integer state: 2 while
 * connecting, 3 only after login and roster load succeed, 5 while a retry is scheduled, 7 on
 * rejected credentials, and 4 then 1 on a full teardown.
 */
public final class XmppConnectionManager implements ServiceCallback {
    public int state;
    public int lastState;
    public int connectionPhase;
    public boolean useHttpPort;

    /**
     * Packet IDs for sendEvent start at 2000 and grow by one per call. The counter is static, so
     * all instances share it.
     */
    public static int packetCounter = 2000;

    public final Context context;
    public final DispatchCallback storage;
    public int retryCount = 0;
    public String presenceStatus;

    public AbstractXMPPConnection connection = null;
    public XmppConnectionListener connectionListener = null;
    public ResponseListener stateListener;
    public ResponseHandler listener;
    public Call pendingCall;

    public final ConnectionTask reconnectTask = new ConnectionTask(this, 0);
    public final ConnectionTask stateTimeoutTask = new ConnectionTask(this, 1);
    public final SessionFlags connectionState = new SessionFlags(this);
    public final RosterChangeListener rosterListener = new RosterChangeListener(this);
    public final HashMap requests = new HashMap();
    public final ChatMessageListener messageListener = new ChatMessageListener(this);
    public final RpcRequestHandler iqRequestHandler = new RpcRequestHandler(this, IQ.Type.set, IQRequestHandler.Mode.sync);
    public final RosterResponseListener resultListener = new RosterResponseListener(this);
    public PingManager pingManager;
    public final PresenceListener presenceListener;
    public final Handler handler;
    public final ArrayList queue;
    public final AppPrefs settings;
    public boolean rosterPending;
    public boolean manualDisconnect;

    public XmppConnectionManager(MonitorService monitorService) {
        this.useHttpPort = false;
        this.state = 1;
        this.connection = null;
        this.connectionListener = null;
        this.retryCount = 0;
        this.rosterPending = true;
        this.manualDisconnect = false;
        // Posted tasks, including reconnects and the state timeout, run on the service looper, not
        // the caller's thread.
        this.handler = new Handler(MonitorService.serviceLooper);
        this.queue = new ArrayList();

        this.settings = AppPrefs.getInstance(monitorService);
        this.context = monitorService;
        if (DispatchCallback.instance == null) {
            DispatchCallback.instance = new DispatchCallback(monitorService);
        }
        this.storage = DispatchCallback.instance;
        this.presenceListener = new PresenceListener();
        // These SmackConfiguration and Roster calls set process-wide defaults, so they affect
        // every Smack connection, not just this one.
        SmackConfiguration.setDefaultParsingExceptionCallback(new PeerSessionCallbacks(this));
        SmackConfiguration.setDefaultReplyTimeout(10000);
        // In manual mode Smack does not answer subscription requests by itself; syncRosterEntries
        // hands pending ones to MonitorService.
        Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.manual);
    }

    @Override
    public final String getName() {
        return "Xmpp";
    }

    /**
     * Does nothing before the first successful connect, when pingManager is still null.
     */
    public final void applyPingInterval() {
        if (pingManager != null && pingManager.getPingInterval() != 35) {
            pingManager.setPingInterval(35);
        }
    }

    /**
     * Detaches every listener before closing, so XmppConnectionListener is not notified of a
     * disconnect this class started itself.
     */
    public final synchronized void disconnect() {
        Call oldPendingCall = pendingCall;
        handler.post(new androidx.activity.b_2(oldPendingCall, 17));
        handler.removeCallbacks(reconnectTask);
        if (connection == null) {
            return;
        }
        connection.removeAsyncStanzaListener(presenceListener);
        connection.removeAsyncStanzaListener(messageListener);
        connection.removeAsyncStanzaListener(resultListener);
        connection.unregisterIQRequestHandler(iqRequestHandler);
        if (getRoster() != null) {
            getRoster().removeRosterListener(rosterListener);
        }
        if (connectionListener != null) {
            connection.removeConnectionListener(connectionListener);
            connectionListener = null;
        }
        if (connection != null && connection.isConnected()) {
            // The close runs on a daemon thread and waits at most 60 s, so a hung socket cannot
            // block the caller forever. After a normal or timed-out join, this method leaves
            // connection assigned; only an interrupt clears it here.
            Thread disconThread = new Thread(new ConnectionTask(this, 2), "xmpp-disconnector");
            disconThread.setDaemon(true);
            disconThread.start();
            try {
                disconThread.join(60000L);
                return;
            } catch (InterruptedException e) {
                connection = null;
                pingManager = null;
                return;
            }
        }
        connection = null;
    }

    /**
     * Ignored once the service has stopped. Every retry first tears the current connection down.
     */
    public final void scheduleReconnect() {
        if (!MonitorService.isRunning) {
            return;
        }

        disconnect();
        // Backoff example: retryCount 0..4 gives 5100, 6100, 7100, 8100 and 9100 ms; from the
        // sixth retry on it stays at 10000 ms.
        int delay = retryCount < 5 ? 5100 + retryCount * 1000 : 10000;
        // A first retry right after switching to port 80 goes out at once.
        if (useHttpPort && retryCount == 0) {
            delay = 0;
        }

        setState(5, true);
        // postDelayed fails only when the looper is quitting; starting the service again then
        // takes over the reconnect.
        if (!handler.postDelayed(reconnectTask, delay)) {
            startService();
        }

        // Incremented after scheduling, so the first delay uses 0. Only a completed connect resets
        // it.
        retryCount++;
    }

    /**
     * Writes and reports only on a real change, unless forceReport asks for a repeat analytics
     * event.
     */
    public final void setState(int newState, boolean forceReport) {
        if (newState != this.state) {
            this.state = newState;
            // Persist the current state to the state file
            String stateText = Integer.toString(newState);
            try {
                Writer writer = new FileWriter((File) storage.target);
                writer.write(stateText);
                writer.close();
            } catch (IOException ignored) {
            }
            // Leaving state 3 arms stateTimeoutTask for 25 s; reaching 3 again cancels it. This
            // relies on lastState being updated only at the end.
            if (lastState == 3 && newState != 3) {
                handler.postDelayed(stateTimeoutTask, 25000L);
                connectionPhase = 1;
            } else if (newState == 3) {
                connectionPhase = 1;
                handler.removeCallbacks(stateTimeoutTask);
            }
            if (newState == 1) {
                connectionState.enabled = false;
            }
            // The event carries the current retryCount, so callers reset it before reporting state
            // 3.
            BEXmppConnection eventAnalytic = new BEXmppConnection(newState, connectionPhase, retryCount);
            Analytics.tracker.post(eventAnalytic);
            lastState = newState;
        } else if (forceReport) {
            BEXmppConnection eventAnalytic = new BEXmppConnection(newState, connectionPhase, retryCount);
            Analytics.tracker.post(eventAnalytic);
        }
    }

    public final void startService() {
        Intent serviceIntent = new Intent("action.XMPP.CONNECT", null, context, MonitorService.class);
        TimeFormatter.logEvent("startForegroundServiceFrom", "XmppConnection.connectToXmppViaService()");
        if (MonitorService.isRunning) {
            context.startService(serviceIntent);
        } else {
            // From API 26 a stopped app may not start a background service, so the first start
            // must be a foreground start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(context, serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
        }
    }

    /**
     * 1 tears down for good; 3 reconnects only when not online; 5 and 6 reconnect after entering
     * that state. Other values are ignored.
     */
    public final void handleState(int state) {
        switch (state) {
            case 1:
                manualDisconnect = true;
                setState(4, false);
                disconnect();
                setState(1, false);
                connection = null;
                break;
            case 5:
                disconnect();
                start(5);
                break;
            case 3:
                if (!isOnline()) {
                    disconnect();
                    start(3);
                    break;
                }
                break;
            case 6:
                disconnect();
                start(6);
                break;
        }
    }

    /**
     * Only 3, 5 and 6 are valid; anything else throws.
     */
    public final void start(int newState) {
        switch (newState) {
            case 3:
                this.connectionState.active = false;
                this.connectionState.enabled = false;

                // Cancel a pending retry, if any
                handler.removeCallbacks(reconnectTask);

                // Without network no connect is attempted; the retry loop waits until the network
                // returns.
                if (!DeviceCapabilities.hasConnectivity(context)) {
                    // Schedule retry
                    this.connectionState.active = true;
                    scheduleReconnect();
                    return;
                }

                if (pendingCall == null || pendingCall.isCanceled()) {
                    handler.post(new androidx.activity.b_2(pendingCall, 17));
                    handler.post(new androidx.activity.b_2(this, 16));
                }
                break;

            case 5:
            case 6:
                setState(newState, false);
                break;

            default:
                throw new IllegalStateException("xmppMgr start() Invalid State: " + newState);
        }

    }

    /**
     * Blocking network calls; it must not run on the main thread. It returns at once when a live
     * connection already exists.
     */
    public static void connectToXmpp(XmppConnectionManager manager) {
        if (manager.connection != null && manager.connection.isConnected()) {
            manager.connectionState.active = true;
            return;
        }

        // Forcing state 1 first makes setState(2) a real change, so the connecting state is always
        // written and reported.
        manager.state = 1;
        manager.setState(2, false);
        AbstractXMPPConnection newConnection;
        try {
            newConnection = manager.createConnection(manager.settings);
        } catch (Exception e) {
            manager.connectionState.active = true;
            manager.scheduleReconnect();
            return;
        }

        DeviceCapabilities.hasConnectivity(manager.context);
        boolean connected = true;
        try {
            // Connect without login
            newConnection.connect();
        } catch (SmackException.ConnectionException conE) {
            // Failed with this port, let's try the other one
            if (!manager.useHttpPort) {
                // Next time, try the other port
                manager.useHttpPort = true;
            } else {
                manager.useHttpPort = false;
            }
            manager.scheduleReconnect();
            connected = false;
        } catch (SmackException e) {
            manager.scheduleReconnect();
            connected = false;
        } catch (XMPPException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            TimeFormatter.logException(e);
        }

        if (connected && !newConnection.isAuthenticated()) {
            try {
                // Login
                newConnection.login();
            } catch (Exception e) {
                connected = false;
                // Rejected credentials get no retry: state 7 is reported, then the same teardown
                // as handleState(1) runs.
                if (e.getMessage() != null && e.getMessage().contains(
                        "SASLError using DIGEST-MD5: not-authorized")) {
                    manager.setState(7, false);
                    manager.manualDisconnect = true;
                    manager.setState(4, false);
                    manager.disconnect();
                    manager.setState(1, false);
                    manager.connection = null;
                } else {
                    manager.scheduleReconnect();
                }
            }
        }

        if (!connected) {
            if (newConnection.isConnected()) newConnection.disconnect();
            manager.connectionState.active = true;
            return;
        }

        // Matches the 10 s default set in the constructor.
        newConnection.setReplyTimeout(10000L);
        manager.pingManager = PingManager.getInstanceFor(newConnection);
        manager.pingManager.registerPingFailedListener(new PingFailureListener(manager));
        manager.applyPingInterval();

        // active ends up true on every exit path, both success and failure.
        manager.connectionState.active = true;
        manager.manualDisconnect = false;
        // The connection is published before listeners and the roster are set up. A failure below
        // calls scheduleReconnect, which disconnects it again.
        manager.connection = newConnection;
        manager.connectionListener = new XmppConnectionListener(manager);
        manager.connection.addConnectionListener(manager.connectionListener);

        try {
            // This provider registration is global and is repeated on every connect.
            ProviderManager.addIQProvider("query", "jabber:iq:rpc", new RpcIqProvider());
            manager.connection.addAsyncStanzaListener(manager.messageListener, MessageTypeFilter.CHAT);
            manager.connection.addAsyncStanzaListener(manager.resultListener, IQTypeFilter.RESULT);
            manager.connection.registerIQRequestHandler(manager.iqRequestHandler);
            manager.connection.addAsyncStanzaListener(manager.presenceListener, new StanzaTypeFilter(Presence.class));

            if (!manager.getRoster().isLoaded()) {
                try {
                    manager.getRoster().reload();
                    long deadline = System.currentTimeMillis() + manager.connection.getReplyTimeout();

                    // Wait for the roster to load, unless interrupted or the reply timeout passes
                    while (!manager.getRoster().isLoaded() && System.currentTimeMillis() < deadline) {
                        try {
                            if (!manager.getRoster().isLoaded()) {
                                synchronized (manager) {
                                    manager.wait(200L);
                                }
                            }
                        } catch (InterruptedException e) {
                            break;
                        }
                    }

                    if (!manager.getRoster().isLoaded()) {
                        manager.scheduleReconnect();
                        return;
                    }
                    System.currentTimeMillis();
                } catch (SmackException.NotLoggedInException | SmackException.NotConnectedException ignored) {
                }
            }

            if (!manager.getRoster().isLoaded()) {
                manager.scheduleReconnect();
                return;
            }

            // Roster is loaded, sync its entries once
            if (manager.rosterPending) {
                manager.syncRosterEntries();
                manager.rosterPending = false;
            }

            manager.getRoster().addRosterListener(manager.rosterListener);

            Iterator it = manager.queue.iterator();
            if (it.hasNext()) {
                it.next();
                throw null;
            }
        } catch (Exception e) {
            manager.scheduleReconnect();
            return;
        }

        AbstractXMPPConnection established = manager.connection;
        if (established != null) {
            established.isConnected();
            manager.connection.isAuthenticated();
            manager.connection.isSecureConnection();
            manager.connection.isUsingCompression();
            // Reset before setState(3) so the connected event reports zero retries.
            manager.retryCount = 0;
            System.currentTimeMillis();
            manager.connectionPhase = 1;
            manager.setState(3, false);

            String status = manager.presenceStatus;
            if (status == null) {
                // Login sends no presence by itself, so one is sent here, using "notchosenyet"
                // until a status has been chosen.
                manager.setPresenceStatus("notchosenyet");
            } else {
                manager.setPresenceStatus(status);
            }
        } else {
            manager.scheduleReconnect();
        }
    }

    public final boolean isOnline() {
        return connection != null && connection.isConnected();
    }

    public final void setListener(ResponseHandler stanzaListener) {
        listener = stanzaListener;
    }

    /**
     * The status is kept even offline, so the next successful connect sends it.
     */
    public final void setPresenceStatus(String status) {
        if (this.isOnline()) {
            Presence presence = new Presence(Presence.Type.available);
            presence.setPriority(99);
            presence.setStatus(status);
            this.presenceStatus = status;

            try {
                // Send failures are only logged; presenceStatus is already updated.
                connection.sendStanza(presence);
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            this.presenceStatus = status;
        }

    }

    /** Hands a station's stanza to that station's own listener (keyed by its bare address), if any. */
    public final void notifyStationListener(Jid from, Stanza stanza) {
        StanzaTimestampListener station = (StanzaTimestampListener) requests.get(from.asBareJid().toString());
        if (station != null) {
            station.processStanza(stanza);
        }
    }

    public final Roster getRoster() {
        // Returns null without a connection; callers in connectToXmpp run only after connection is
        // set.
        return connection == null ? null : Roster.getInstanceFor(connection);
    }

    public final void syncRosterEntries() {
        if (connection == null || !connection.isConnected()) {
            return;
        }

        Roster roster = this.getRoster();
        Collection<RosterEntry> entries = roster.getEntries();

        Iterator<RosterEntry> iter = entries.iterator();
        RosterEntry entry;
        RosterPacket.ItemType type;
        while (iter.hasNext()) {
            entry = iter.next();
            type = entry.getType();
            // Only entries whose subscription is not mutual (from, to or none) are handed on.
            // Entries of type both and remove are skipped.
            if (type == RosterPacket.ItemType.from || type == RosterPacket.ItemType.to || type == RosterPacket.ItemType.none) {
                MonitorService.processPendingSubscription(entry.getJid());
                entry.getUser();
                entry.getName();
                Objects.toString(type);
            }
        }
    }

    @Override
    public final boolean isConnected() {
        return this.connection != null && this.connection.isConnected();
    }

    @Override
    public final void sendCommand(StationMessage command, String station, androidx.appcompat.app.d_2 runnable) {
        Message msg = new Message();
        msg.setType(Message.Type.chat);
        msg.setTo(JidCreate.fromOrThrowUnchecked(station));
        // Fills in an empty params object on the caller's command, so the JSON always has a params
        // member.
        if (command.json == null) {
            command.json = new JSONObject();
        }

        JSONObject münchhausen1 = new JSONObject();

        try {
            münchhausen1.put("command", command.command);
            münchhausen1.put("params", command.json);
        } catch (JSONException ignored) {
        }

        byte[] binPayload = PayloadEncoder.encode(münchhausen1.toString()).toString().getBytes();
        String message = "";

        try {
            message = new String(binPayload, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        msg.setBody(message);
        if (this.isOnline()) {
            try {
                connection.sendStanza(msg);
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // b(null) runs once online, even if sendStanza threw; a() runs only when offline.
            if (runnable != null) {
                runnable.b(null);
            }
        } else if (runnable != null) {
            runnable.a();
        }
    }

    @Override
    public final void sendEvent(MonitorCommand command, String station, androidx.fragment.app.SessionManager runnable) {
        String commandName = command.command;
        JSONObject params = command.params;
        RpcRequestIq request = new RpcRequestIq(params, commandName);
        request.setTo(JidCreate.fromOrThrowUnchecked(station));
        request.setType(IQ.Type.set);
        // An ID is used up even when offline. runnable must be non-null here, unlike in
        // sendCommand.
        request.setStanzaId(String.valueOf(packetCounter++));
        if (isOnline()) {
            try {
                connection.sendStanza(request);
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            runnable.b(request.getStanzaId());
        } else {
            runnable.a();
        }
    }

    public final XMPPTCPConnection createConnection(AppPrefs settings) throws XmppStringprepException {
        // Disable stream management by default
        XMPPTCPConnection.setUseStreamManagementDefault(false);
        XMPPTCPConnection.setUseStreamManagementResumptionDefault(false);
        XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder();
        builder.setConnectTimeout(10000);
        InetAddress addr = null;

        try {
            // cachedValue takes priority when non-empty, otherwise logTag. An unresolvable host
            // leaves addr null and is only logged.
            String targetHost = settings.cachedValue.length() > 0 ? settings.cachedValue : settings.logTag;
            addr = InetAddress.getByName(targetHost.trim());
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        builder.setHostAddress(addr);
        if (useHttpPort) {
            builder.setPort(80);
        } else {
            // The HTTP port flag overrides both; otherwise a positive lastLevel wins over port.
            int port = settings.lastLevel > 0 ? settings.lastLevel : settings.port;
            builder.setPort(port);
        }

        builder.setXmppDomain(AppConfig.apiHost);

        builder.setUsernameAndPassword(settings.getString("login"), settings.getString("password"));
        builder.setResource("ios");
        builder.setSendPresence(false);
        // TLS is required, so a server without it fails the connect instead of falling back to
        // plain text.
        builder.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
        builder.setCustomSSLContext(TimeFormatter.createSslContext(TimeFormatter.createTrustManagers()));
        builder.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        builder.setSendPresence(false);
        return new XMPPTCPConnection(builder.build());
    }
}
