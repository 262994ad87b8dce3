/*
 * open and end are used in pairs: every screen set up through open is closed by end after the
 * test, and end must run before the next test's app starts.
 */
package com.eldalix.android.obvera3g;

import android.app.Activity;
import android.os.HandlerThread;

import com.eldalix.android.obvera3g.service.MonitorService;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import app.callbacks.AppPrefs;
import app.pairing.ServerEndpoints;

/**
 * Robolectric runs a class's tests in one JVM, each with a new app, where a device would start a
 * new process. {@link #end} ends what a test's app leaves behind: the screens opened with
 * {@link #open} (closed screens leave the app's static bus), the {@link #service}, its setup thread
 * (InitializationManager, which retries a failed backend step every 5 s and then reads
 * AppPrefs.getInstance with its own context), its HTTP calls, and the prefs singleton, so none of
 * them reaches the next test's app.
 */
final class AppProcess {
    /** The MonitorService the test started, or null. */
    static ServiceController<MonitorService> service;
    /** The screens opened with {@link #open}, in order. */
    static final List<ActivityController<?>> screens = new ArrayList<>();

    private AppProcess() {
    }

    /** Sets the screen up; {@link #end} closes it. */
    static <T extends Activity> T open(ActivityController<T> screen) {
        screens.add(screen);
        return screen.setup().get();
    }

    static void end() throws InterruptedException {
        // Each screen goes through pause, stop and destroy in that order, as a finishing activity
        // would.
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        screens.clear();
        if (service != null) service.destroy();
        service = null;
        HandlerThread setup = MyApp.sessionManager.initialization.handlerThread;
        // quit ends the setup looper at once and drops queued retries; cancelling the HTTP calls
        // frees a task blocked on the network, so join can return.
        setup.quit();
        ServerEndpoints.httpClient.dispatcher().cancelAll();
        setup.join(5000);
        // Cleared last, after the thread that reads it has ended, so the next test builds new
        // prefs for its own app.
        AppPrefs.instance = null;
    }
}
