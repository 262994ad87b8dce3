package com.eldalix.android.obvera3g;

import android.os.HandlerThread;

import app.callbacks.AppPrefs;
import app.pairing.ServerEndpoints;

/**
 * Robolectric runs a class's tests in one JVM, each with a new app, where a device would start a
 * new process. {@link #end} ends what a test's app leaves behind: its setup thread
 * (InitializationManager, which retries a failed backend step every 5 s and then reads
 * AppPrefs.getInstance with its own context), its HTTP calls, and the prefs singleton, so none of
 * them reaches the next test's app.
 */
final class AppProcess {
    private AppProcess() {
    }

    static void end() throws InterruptedException {
        HandlerThread setup = MyApp.sessionManager.initialization.handlerThread;
        setup.quit();
        ServerEndpoints.httpClient.dispatcher().cancelAll();
        setup.join(5000);
        AppPrefs.instance = null;
    }
}
