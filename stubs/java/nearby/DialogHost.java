package nearby;

// Stand-in for the app's local device discovery (built on Google Play services Nearby, which is
// not available here). It carries pairing offers between app instances on this machine through a
// directory they share (setting obvera.nearbyDir, default <tmp>/obvera-nearby): a Baby Station
// waiting for a parent keeps a file <login>.offer there with its name and 9-digit pairing code,
// touched every second; the parent's scanner reads the directory every second and tells its
// listeners (DeviceSelectHelper) about offers that appear (found) and that go or go stale (lost).
// The pairing manager (baby side) is app logic: while it runs it answers subscription requests
// through a PairingPresenceHandler in state 2.

import android.app.Activity;
import android.content.Context;

import com.eldalix.android.obvera3g.MyApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import app.monitor2.Analytics;
import app.pairing.PairingPresenceHandler;
import app.ui.screens.DeviceSelectHelper;
import app.util.DeviceUtils;

public class DialogHost {

    /** An offer older than this is taken as gone (its station stopped without withdrawing it). */
    static final long STALE_MILLIS = 5000L;

    static File directory() {
        File dir = new File(System.getProperty("obvera.nearbyDir", new File(System.getProperty("java.io.tmpdir"), "obvera-nearby").getPath()));
        dir.mkdirs();
        return dir;
    }

    /** A pairing offer being advertised; withdraw() ends it. */
    public static final class Offer {
        final File file;
        final Timer timer = new Timer("nearby-offer", true);

        Offer(File file) {
            this.file = file;
        }

        public void withdraw() {
            timer.cancel();
            file.delete();
        }
    }

    /** Advertises the station id (its login) with its name and pairing code. */
    public static Offer advertise(String id, String name, String code) throws Exception {
        final Offer offer = new Offer(new File(directory(), id + ".offer"));
        Files.write(offer.file.toPath(), new JSONObject().put("name", name).put("code", code).toString().getBytes(StandardCharsets.UTF_8));
        offer.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                offer.file.setLastModified(System.currentTimeMillis());
            }
        }, 1000L, 1000L);
        return offer;
    }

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
        public Offer offer;

        public void start(Activity activity) {
            activityTracker.currentActivity = activity;
            String code = MyApp.sessionManager != null ? (String) MyApp.sessionManager.pairingCode : null;
            if (code != null && !code.isEmpty()) {
                PairingPresenceHandler.pendingCode = code;
                if (offer == null) {
                    try {
                        offer = advertise(MyApp.sessionManager.login, DeviceUtils.getDeviceModel(context), code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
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
            if (offer != null) {
                offer.withdraw();
                offer = null;
            }
            if (handler != null && Analytics.tracker.isRegistered(handler)) {
                Analytics.tracker.unregister(handler);
            }
            activityTracker.currentActivity = null;
        }
    }

    /** Parent side discovery of nearby baby stations that offer pairing. */
    public static final class Scanner {
        public final ArrayList<DeviceSelectHelper> listeners = new ArrayList<>();
        final Map<String, DeviceEntry> seen = new HashMap<>();
        Timer timer;

        public synchronized void addListener(DeviceSelectHelper listener) {
            listeners.add(listener);
            if (timer == null) {
                timer = new Timer("nearby-scan", true);
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        scan();
                    }
                }, 0L, 1000L);
            }
        }

        public synchronized void stop() {
            listeners.clear();
            seen.clear();
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }

        synchronized void scan() {
            Map<String, DeviceEntry> now = new HashMap<>();
            File[] files = directory().listFiles((dir, name) -> name.endsWith(".offer"));
            for (File file : files != null ? files : new File[0]) {
                String id = file.getName().substring(0, file.getName().length() - ".offer".length());
                if (id.equals(MyApp.sessionManager.login) || System.currentTimeMillis() - file.lastModified() > STALE_MILLIS) {
                    continue;
                }
                try {
                    JSONObject offer = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                    now.put(id, seen.containsKey(id) ? seen.get(id) : new DeviceEntry(id, offer.getString("name"), offer.getString("code")));
                } catch (Exception e) {
                    // Withdrawn or half written: looked at again on the next pass.
                }
            }
            for (DeviceEntry device : now.values()) {
                if (!seen.containsKey(device.id)) {
                    for (DeviceSelectHelper listener : listeners) {
                        listener.onDeviceFound(device);
                    }
                }
            }
            for (DeviceEntry device : seen.values()) {
                if (!now.containsKey(device.id)) {
                    for (DeviceSelectHelper listener : listeners) {
                        listener.onDeviceLost(device);
                    }
                }
            }
            seen.clear();
            seen.putAll(now);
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
