package com.eldalix.android.obvera3g;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Starts the local XMPP server (server/servers.sh) and, in its own process, the backend stand-in
 * (stubs/java/backend/BackendServer) on the port of the obvera.helpHost setting, once per test JVM.
 */
public final class LocalServers {
    private static Process backend;

    private LocalServers() {
    }

    public static synchronized void start() throws Exception {
        if (backend != null) {
            return;
        }
        Process process = new ProcessBuilder("bash", "server/servers.sh", "start").inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("the XMPP server did not start");
        }
        String helpHost = System.getProperty("obvera.helpHost", "127.0.0.1:8443");
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        backend = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Djavax.net.ssl.trustStore=target/servers/truststore.p12", "-Djavax.net.ssl.trustStorePassword=changeit",
                "-cp", classPath, "backend.BackendServer", "127.0.0.1", "5222", "infants.example", "server/hints.csv",
                helpHost.substring(helpHost.indexOf(':') + 1), "target/servers/server.p12", "changeit")
                .redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(backend.getInputStream())).readLine();
        if (!"backend listening".equals(line)) {
            throw new IllegalStateException("the backend stand-in did not start: " + line);
        }
        Runtime.getRuntime().addShutdownHook(new Thread(backend::destroy));
    }
}
