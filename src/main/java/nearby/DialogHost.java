/*
 * Connects the Nearby Messages client to both pairing roles through one context. Manager publishes
 * this station's offer and registers a PairingPresenceHandler on Analytics.tracker; Monitor only
 * forwards attach and detach to it, and ActivityTracker remembers the attached activity. Scanner
 * subscribes when its first listener is added and unsubscribes on stop, turning every found or
 * lost message into a DeviceEntry for the listeners. Each start needs a matching stop, and
 * addListener a later stop, or the publication or subscription stays active.
 */
package nearby;

import android.app.Activity;
import android.content.Context;

import com.eldalix.android.obvera3g.MyApp;
import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.messages.Message;
import com.google.android.gms.nearby.messages.MessageListener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.monitor2.Analytics;
import app.pairing.PairingPresenceHandler;
import app.ui.screens.DeviceSelectHelper;
import app.util.DeviceUtils;

/**
 * Pairing with nearby devices through Google Play services Nearby Messages. A Baby Station waiting
 * for a parent publishes its login, pairing code and name ("login\ncode\nname"); a Parent Station's
 * device list subscribes and hears of such offers found and lost.
 */
public class DialogHost {

    /** Advertising of this station while its waiting screen is attached (the same as the manager). */
    public final class Monitor {
        public void attach(Activity activity) {
            manager.start(activity);
        }

        public void detach() {
            manager.stop();
        }
    }

    /** The activity dialogs of the pairing manager are shown on. */
    public static final class ActivityTracker {
        public Activity currentActivity;
    }

    /**
     * Baby side pairing while its screen is shown: this device's pairing code is offered to
     * nearby parents, and a PairingPresenceHandler in state 2 (pending code = this device's
     * pairing code) is registered on the bus, so a parent's subscription request asks the user to
     * confirm.
     */
    public final class Manager {
        public PairingPresenceHandler handler;
        public Message offer;

        public void start(Activity activity) {
            activityTracker.currentActivity = activity;
            // The pairing code is cast to String. Without a session manager or with an empty code
            // nothing is published, but the handler below is still registered.
            String code = MyApp.sessionManager != null ? (String) MyApp.sessionManager.pairingCode : null;
            if (code != null && !code.isEmpty()) {
                // pendingCode is static, so every PairingPresenceHandler sees the same code.
                PairingPresenceHandler.pendingCode = code;
                // Only one offer is published at a time: a second start keeps the first offer even
                // if the code has changed.
                if (offer == null) {
                    offer = new Message((MyApp.sessionManager.login + "\n" + code + "\n" + DeviceUtils.getDeviceModel(context)).getBytes(StandardCharsets.UTF_8));
                    Nearby.getMessagesClient(context).publish(offer);
                }
            }
            // The handler is made once per Manager and reused across start and stop cycles.
            if (handler == null) {
                handler = new PairingPresenceHandler();
                handler.state = 2;
                handler.dialogHost = DialogHost.this;
            }
            // Guards against registering the same handler twice when start runs again.
            if (!Analytics.tracker.isRegistered(handler)) {
                Analytics.tracker.register(handler);
            }
        }

        public void stop() {
            if (offer != null) {
                Nearby.getMessagesClient(context).unpublish(offer);
                offer = null;
            }
            if (handler != null && Analytics.tracker.isRegistered(handler)) {
                Analytics.tracker.unregister(handler);
            }
            // Clears the activity so the tracker no longer holds the detached screen.
            activityTracker.currentActivity = null;
        }
    }

    /** Parent side discovery of nearby baby stations that offer pairing. */
    public final class Scanner extends MessageListener {
        public final ArrayList<DeviceSelectHelper> listeners = new ArrayList<>();

        public synchronized void addListener(DeviceSelectHelper listener) {
            // Subscribes only for the first listener; later listeners share that subscription.
            if (listeners.isEmpty()) {
                Nearby.getMessagesClient(context).subscribe(this);
            }
            listeners.add(listener);
        }

        public synchronized void stop() {
            // Unsubscribes only if a subscription exists. All listeners are dropped together; none
            // can be removed alone.
            if (!listeners.isEmpty()) {
                Nearby.getMessagesClient(context).unsubscribe(this);
            }
            listeners.clear();
        }

        @Override
        public synchronized void onFound(Message message) {
            // Synchronized with addListener and stop, so the list cannot change while it is being
            // walked.
            for (DeviceSelectHelper listener : listeners) {
                listener.onDeviceFound(device(message));
            }
        }

        @Override
        public synchronized void onLost(Message message) {
            for (DeviceSelectHelper listener : listeners) {
                listener.onDeviceLost(device(message));
            }
        }

        DeviceEntry device(Message message) {
            // The limit of 3 keeps any newline inside the name. Example:
            // "login1\n123456789\nPixel" gives id login1, code 123456789, name Pixel. A message
            // with fewer than three lines throws ArrayIndexOutOfBoundsException here.
            String[] offer = new String(message.getContent(), StandardCharsets.UTF_8).split("\n", 3);
            return new DeviceEntry(offer[0], offer[2], offer[1]);
        }
    }

    public final Context context;
    public final Monitor monitor = new Monitor();
    public final ActivityTracker activityTracker = new ActivityTracker();
    public final Manager manager = new Manager();
    public final Scanner scanner = new Scanner();

    public DialogHost(Context context) {
        this.context = context;
    }
}
