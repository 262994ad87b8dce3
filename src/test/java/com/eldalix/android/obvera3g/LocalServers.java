package com.eldalix.android.obvera3g;

import backend.BackendServer;
import backend.SupportServer;

/**
 * Starts the local XMPP server (server/servers.sh) and the backend stand-in (on the port of the
 * obvera.helpHost setting) once per test JVM.
 */
public final class LocalServers {
    /**
     * Stays null until start() gets past the server script, and a non-null value makes later calls
     * return at once.
     */
    public static BackendServer backend;
    /** The support and messaging stand-in (files under server/support), on the backend's port. */
    public static SupportServer support;

    private LocalServers() {
    }

    /**
     * Synchronized together with the null check, so callers from several test classes start the
     * servers only once; if the script exits non-zero it throws before backend is set, so the next
     * call runs the script again.
     */
    public static synchronized void start() throws Exception {
        if (backend != null) {
            return;
        }
        Process process = new ProcessBuilder("bash", "server/servers.sh", "start").inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("the XMPP server did not start");
        }
        String helpHost = System.getProperty("obvera.helpHost", "127.0.0.1:8443");
        backend = new BackendServer("127.0.0.1", 5222, "infants.example", "server/hints.csv");
        backend.start(Integer.parseInt(helpHost.substring(helpHost.indexOf(':') + 1)), "target/servers/server.p12", "changeit");
        support = new SupportServer("server/support");
        support.attach(backend);
    }
}
