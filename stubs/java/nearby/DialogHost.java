package nearby;

// Stand-in for the app's local device discovery (built on Google Play services Nearby, which is
// not available here). The baby station advertises itself while its screen waits for a parent;
// with no discovery transport nothing is advertised, and the parent's scanner finds nothing.
// The pairing manager (baby side) is app logic and works: while the pairing code page is shown
// it answers subscription requests through a PairingPresenceHandler in state 2.

import android.app.Activity;
import android.content.Context;

import com.eldalix.android.obvera3g.MyApp;

import java.util.ArrayList;

import app.monitor2.Analytics;
import app.pairing.PairingPresenceHandler;

public class DialogHost {

    /** Advertising of this station while a screen is attached. */
    public static final class Monitor {
        public Activity activity;

        public void attach(Activity activity) {
            this.activity = activity;
        }

        public void detach() {
            this.activity = null;
        }
    }

    /** The activity dialogs of the pairing manager are shown on. */
    public static final class ActivityTracker {
        public Activity currentActivity;
    }

    /**
     * Baby side pairing while the code page is on screen: a PairingPresenceHandler in state 2
     * (pending code = this device's pairing code) is registered on the bus, so a parent's
     * subscription request asks the user to confirm.
     */
    public final class Manager {
        public PairingPresenceHandler handler;

        public void start(Activity activity) {
            activityTracker.currentActivity = activity;
            String code = MyApp.sessionManager != null ? (String) MyApp.sessionManager.pairingCode : null;
            if (code != null && !code.isEmpty()) {
                PairingPresenceHandler.pendingCode = code;
            }
            if (handler == null) {
                handler = new PairingPresenceHandler();
                handler.state = 2;
                handler.dialogHost = DialogHost.this;
            }
            if (!Analytics.tracker.isRegistered(handler)) {
                Analytics.tracker.register(handler);
            }
        }

        public void stop() {
            if (handler != null && Analytics.tracker.isRegistered(handler)) {
                Analytics.tracker.unregister(handler);
            }
            activityTracker.currentActivity = null;
        }
    }

    /** Parent side discovery of nearby baby stations; finds nothing here. */
    public static final class Scanner {
        public final ArrayList<Object> listeners = new ArrayList<>();

        public void addListener(Object listener) {
            listeners.add(listener);
        }

        public void stop() {
            listeners.clear();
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
