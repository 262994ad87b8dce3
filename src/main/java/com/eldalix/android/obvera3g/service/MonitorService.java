/*
 * Hosts the app's long-lived objects and runs XMPP work on a private worker thread. onCreate
 * builds them in dependency order: first the connection manager, then the command dispatcher and
 * the d_2 sender that wraps the manager, then the baby and parent stations, then the notifier.
 * Each object is published under several static aliases. onStartCommand promotes the service to
 * the foreground and posts a connect request to the worker. onDestroy records a normal close,
 * stops an active baby station and hands the manager state 1, the same state that disconnect uses;
 * the static helpers manage roster subscriptions and list paired devices through this manager.
 */
package com.eldalix.android.obvera3g.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.packet.RosterPacket;
import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.Jid;

import app.callbacks.AppPrefs;
import app.callbacks.DemoDevice;
import app.dispatch.MonitorNotifier;
import app.dispatch.ServiceState;
import app.monitor.MonitorStatus;
import app.monitor2.MonitorScheduler;
import app.webrtc.CommandDispatcher;
import app.webrtc.XmppConnectionManager;
import monitoring.MonitoringController;
import obvera.core.ObveRaStation;

/**
 * The long-running service behind both stations. Started with the action "action.XMPP.CONNECT"
 * (as a foreground service from API 26); every start asks the XMPP manager to connect when it is
 * not online. It owns the XMPP connection, the command dispatcher and sender, the baby station
 * (ObveRaStation) and the parent station controller (MonitoringController). All of them are kept
 * in static fields so screens and commands reach them without binding.
 */
public class MonitorService extends Service {
    public static final String ACTION_CONNECT = "action.XMPP.CONNECT";
    /**
     * The id passed to startForeground; reusing it makes each start replace the same notification.
     */
    public static final int NOTIFICATION_ID = 99;

    /**
     * Set in onCreate and cleared in onDestroy only when it still points at this object. Static
     * helpers therefore reach the live service or find null.
     */
    public static MonitorService instance;
    /** True from onCreate until the service is stopped. */
    public static boolean running;
    /**
     * Kept equal to running at every write in this class.
     */
    public static boolean isRunning;
    /** Looper of the service's worker thread; XmppConnectionManager posts its tasks on it. */
    public static Looper serviceLooper;

    /** The one XMPP connection manager (all names are the same object). */
    public static XmppConnectionManager xmppManager;
    public static XmppConnectionManager connectionManager;
    public static XmppConnectionManager xmppConnectionManager;
    public static XmppConnectionManager xmppConnection;

    /** Incoming commands and messages. */
    public static CommandDispatcher commandDispatcher;
    /** Outgoing commands and messages (over WebRTC when the station has a session, else XMPP). */
    public static androidx.appcompat.app.d_2 dispatcher;
    public static androidx.appcompat.app.d_2 communicationClient;
    public static androidx.appcompat.app.d_2 client;
    public static androidx.appcompat.app.d_2 commandSender;
    public static androidx.appcompat.app.d_2 messageSender;
    public static androidx.appcompat.app.d_2 stationMessenger;

    public static MonitorStatus monitorStatus;

    /** Baby station side. */
    public static ObveRaStation babyStation;
    public static ObveRaStation station;
    public static ObveRaStation obveRaStation;

    /** Parent station side. */
    public static MonitoringController controller;
    public static MonitoringController monitoringController;
    public static MonitoringController stationManager;
    public static MonitoringController monitor;

    /** The two stations seen as ServiceState: parent first, baby second. */
    public static ServiceState parentState;
    public static ServiceState babyState;
    public static ServiceState primaryState;
    public static ServiceState secondaryState;
    public static ServiceState primaryMonitor;
    public static ServiceState secondaryMonitor;
    public static ServiceState localState;
    public static ServiceState remoteState;
    public static ServiceState serviceState;

    /**
     * The parent station controller under the names the session code reads: the notification
     * refresh, the night-mode countdown, the microphone dialog and the video error view.
     */
    public static MonitoringController state;
    /** The parent station as the state whose level converter the voice-command mic meter uses. */
    public static ServiceState audioState;
    /** The baby station: its active flag keeps the ringer muted (RingerManager restore task). */
    public static ServiceState activeState;
    /** The baby station as the holder of the context its capabilities read settings with. */
    public static ServiceState appHolder;
    /** The command dispatcher under the name the baby station null-checks before registering. */
    public static CommandDispatcher serviceHelper;

    /** The baby station's camera preview while it is shown (set by BSCameraPreviewFragment). */
    public static com.eldalix.android.obvera3g.fragment.babystation.BSCameraPreviewFragment cameraPreviewFragment;

    /**
     * Created and started in onCreate before anything posts to handler, and quit in onDestroy.
     */
    public HandlerThread workerThread;
    public Handler handler;
    public MonitorNotifier notifier;
    /** Set while a stop was asked for during a restart; checked by DeferredTask(5). */
    public boolean restartPending;
    /** The baby station's voice-command player (the command list plays through it). */
    public app.voicecommands.VoiceCommandPlayer voiceCommandPlayer;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The thread must be started before getLooper, which blocks until the looper exists. The
        // handler then runs the posted connect and disconnect tasks off the main thread.
        workerThread = new HandlerThread("MonitorServiceThread");
        workerThread.start();
        serviceLooper = workerThread.getLooper();
        handler = new Handler(serviceLooper);
        running = true;
        isRunning = true;

        AppPrefs prefs = AppPrefs.getInstance(this);
        // Cleared while the service lives: a process killed meanwhile leaves it false, and the
        // next MainActivity start offers the "fix system kill" dialog.
        prefs.putBoolean2("close_normally", false);
        // Built first because the sender and both response handlers below take it as an argument.
        XmppConnectionManager manager = new XmppConnectionManager(this);
        xmppManager = manager;
        connectionManager = manager;
        xmppConnectionManager = manager;
        xmppConnection = manager;

        monitorStatus = new MonitorStatus(this);
        commandDispatcher = new CommandDispatcher(this);
        // Set before ObveRaStation is constructed, since the baby station null-checks it before
        // registering with the dispatcher.
        serviceHelper = commandDispatcher;
        androidx.appcompat.app.d_2 sender = new androidx.appcompat.app.d_2(manager);
        dispatcher = sender;
        communicationClient = sender;
        client = sender;
        commandSender = sender;
        messageSender = sender;
        stationMessenger = sender;
        // Two ResponseHandler instances, told apart by their first argument, connect the same
        // manager to the sender and to the dispatcher.
        manager.stateListener = new app.webrtc.ResponseHandler(0, sender, manager);
        manager.setListener(new app.webrtc.ResponseHandler(2, commandDispatcher, manager));

        // The baby station is built before the parent controller, and both read the same AppPrefs
        // instance.
        ObveRaStation baby = new ObveRaStation(this, prefs);
        babyStation = baby;
        station = baby;
        obveRaStation = baby;
        activeState = baby;
        appHolder = baby;
        // Taken from the new station's notifier field, so the service and the station share one
        // player.
        voiceCommandPlayer = baby.notifier;
        MonitoringController parent = new MonitoringController(this, prefs);
        controller = parent;
        monitoringController = parent;
        stationManager = parent;
        monitor = parent;
        state = parent;
        audioState = parent;

        // Publishes the same two objects under the ServiceState aliases. Every parent alias is the
        // controller and every baby alias is the station; runInactivityCheck reads them as
        // remoteState and localState.
        parentState = parent;
        primaryState = parent;
        primaryMonitor = parent;
        remoteState = parent;
        serviceState = parent;
        babyState = baby;
        secondaryState = baby;
        secondaryMonitor = baby;
        localState = baby;

        // Built last, once the stations exist; onStartCommand needs it for the foreground
        // notification.
        notifier = new MonitorNotifier(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A foreground start must be followed by startForeground within a few seconds.
        Notification notification = notifier.buildNotification(this, false, false);
        startForeground(NOTIFICATION_ID, notification);
        running = true;
        isRunning = true;
        // START_STICKY restarts deliver a null intent, so a service recreated after a kill
        // reconnects just like an explicit connect start.
        if (intent == null || ACTION_CONNECT.equals(intent.getAction())) {
            final XmppConnectionManager manager = xmppManager;
            // Posted to the worker, so the connect work runs off the main thread and in order with
            // disconnect tasks, which use the same handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    manager.handleState(3);
                }
            });
        }
        // Asks the system to recreate the service after its process is killed, which redelivers
        // with a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null because nothing binds to the service; all of its objects are reached through the
        // static fields.
        return null;
    }

    @Override
    public void onDestroy() {
        running = false;
        isRunning = false;
        // Set to true here so the next MainActivity start sees a normal close. A killed process
        // never reaches this line and leaves the value false.
        AppPrefs.getInstance(this).putBoolean2("close_normally", true);
        ObveRaStation baby = babyStation;
        // Only a running baby station is stopped here; the parent controller is left as it is.
        if (baby != null && baby.active) {
            baby.stopAll(10);
        }
        final XmppConnectionManager manager = xmppManager;
        if (manager != null) {
            // Runs on the calling thread, unlike disconnect, which posts the same request to the
            // worker.
            manager.handleState(1);
        }
        // STOP_FOREGROUND_REMOVE exists only from API 24. Older releases use the boolean overload,
        // where true also removes the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE);
        } else {
            stopForeground(true);
        }
        // quitSafely lets messages that are already due finish before the looper ends, so queued
        // connection tasks are not cut off.
        workerThread.quitSafely();
        // A newer instance created in the meantime is left in place.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Stops the service and with it the XMPP connection (connection-lost dialog, inactivity).
     */
    public static void stop() {
        // The flags are cleared at once, before onDestroy runs, so runInactivityCheck and other
        // readers stop treating the service as running.
        running = false;
        isRunning = false;
        MonitorService service = instance;
        if (service != null) {
            // With no instance, only the flags change. stopSelf leads to onDestroy, which does the
            // actual teardown.
            service.stopSelf();
        }
    }

    /**
     * Alias of stop, as is shutdown, so callers under any of these names behave the same.
     */
    public static void stopService() {
        stop();
    }

    public static void shutdown() {
        stop();
    }

    /**
     * Drops the XMPP connection for good; the service stays until stopped. A connection already
     * down (state 1) is left alone: the teardown's own state events reach the caller again.
     */
    public static void disconnect() {
        final XmppConnectionManager manager = xmppManager;
        MonitorService service = instance;
        if (manager == null || service == null) {
            return;
        }
        service.handler.post(new Runnable() {
            @Override
            public void run() {
                // The state is read inside the task on the worker, so it reflects any connect
                // request that was queued before this task.
                if (manager.state != 1) {
                    manager.handleState(1);
                }
            }
        });
    }

    /**
     * Run by MonitorScheduler when the app was left: with no screen shown and neither station
     * active, the service is stopped.
     */
    public static void runInactivityCheck() {
        // Each guard returns early: the service is not running, either station is active, or the
        // app is in the foreground. Only when all three pass is the service stopped, e.g. with
        // both stations inactive and MonitorScheduler.inForeground false.
        if (!isRunning || instance == null) {
            return;
        }
        if ((localState != null && localState.active) || (remoteState != null && remoteState.active)) {
            return;
        }
        if (MonitorScheduler.inForeground) {
            return;
        }
        stopService();
    }

    /**
     * Roster entries whose subscription is not mutual. An entry the peer already approved
     * ("to") or that we approved ("from") is completed by sending the missing half; "none"
     * entries are asked again.
     */
    public static void processPendingSubscription(BareJid jid) {
        XmppConnectionManager manager = xmppManager;
        // With no manager or no roster yet, there is nothing to complete, so the call returns
        // quietly.
        if (manager == null || manager.getRoster() == null) {
            return;
        }
        RosterEntry entry = manager.getRoster().getEntry(jid);
        if (entry == null) {
            return;
        }
        RosterPacket.ItemType type = entry.getType();
        try {
            // Any other entry type, such as both, sends nothing.
            if (type == RosterPacket.ItemType.to) {
                sendPresence(manager.connection, Presence.Type.subscribed, jid);
            } else if (type == RosterPacket.ItemType.from || type == RosterPacket.ItemType.none) {
                sendPresence(manager.connection, Presence.Type.subscribe, jid);
            }
        } catch (SmackException.NotConnectedException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    private static void sendPresence(AbstractXMPPConnection connection, Presence.Type type, Jid to)
            throws SmackException.NotConnectedException, InterruptedException {
        // A null connection sends nothing and raises nothing, so callers cannot tell this case
        // apart from a stanza that was sent.
        if (connection == null) {
            return;
        }
        Presence presence = new Presence(type);
        presence.setTo(to);
        connection.sendStanza(presence);
    }

    /**
     * Tells the peer we no longer share presence, then drops it from the roster.
     */
    public static void removeSubscription(BareJid jid) {
        XmppConnectionManager manager = xmppManager;
        if (manager != null) {
            try {
                sendPresence(manager.connection, Presence.Type.unsubscribed, jid);
            } catch (SmackException.NotConnectedException | InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Runs even when the send failed, so the local entry is removed whether or not the peer
        // was told.
        removeContact(jid);
    }

    /**
     * Removes the roster entry of jid, if any. Failures are only printed.
     */
    public static void removeContact(BareJid jid) {
        XmppConnectionManager manager = xmppManager;
        if (manager == null) {
            return;
        }
        Roster roster = manager.getRoster();
        if (roster == null) {
            return;
        }
        RosterEntry entry = roster.getEntry(jid);
        if (entry == null) {
            return;
        }
        try {
            // removeEntry talks to the server and can fail in several ways. Each failure is
            // printed and the entry then stays in the roster.
            roster.removeEntry(entry);
        } catch (SmackException.NotLoggedInException | SmackException.NoResponseException
                | XMPPException.XMPPErrorException | SmackException.NotConnectedException
                | InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The peer took back its subscription: the pairing is over, so the contact goes too.
     */
    public static void onUnsubscribed(BareJid jid) {
        // Only the local roster entry is removed; unlike removeSubscription, no presence is sent
        // back.
        removeContact(jid);
    }

    /**
     * Paired devices: roster entries with a mutual subscription. role is the status of the
     * peer's current presence and type 0 while it is available, 1 otherwise; the full address is
     * that presence's sender. Null without a roster.
     */
    public static ArrayList<DemoDevice> getDevices() {
        XmppConnectionManager manager = xmppManager;
        if (manager == null) {
            return null;
        }
        Roster roster = manager.getRoster();
        if (roster == null) {
            return null;
        }
        ArrayList<DemoDevice> devices = new ArrayList<>();
        for (RosterEntry entry : roster.getEntries()) {
            // Only mutual subscriptions count as paired. Half-done entries are left to
            // processPendingSubscription.
            if (entry.getType() != RosterPacket.ItemType.both) {
                continue;
            }
            BareJid jid = entry.getJid();
            Presence presence = roster.getPresence(jid);
            // Example: an available peer gives type 0 and the full sender address of its presence;
            // an offline peer gives type 1 and the bare address.
            int type = presence.isAvailable() ? 0 : 1;
            // An entry without a roster name falls back to its bare address string.
            String name = entry.getName() != null ? entry.getName() : jid.toString();
            Jid full = presence.isAvailable() && presence.getFrom() != null ? presence.getFrom() : jid;
            devices.add(new DemoDevice(jid, full, name, presence.getStatus(), type));
        }
        return devices;
    }
}
