/*
 * Stand-in for the maker's HTTPS backend, which can't be had here. It runs on loopback and does the
 * backend's work for the app: it creates device accounts on the local XMPP server (in-band
 * registration through Smack), hands out 9-digit pairing codes and turns them back into the
 * device's XMPP address, tells the app where the XMPP server is, and serves the connection-hint CSV
 * from a file.
 *   GET  /serverdata             -> {"ip": host, "port": port} of the XMPP server
 *   POST /registration/register  login, password, fullname, uid -> {"results": "ok" | "alreadyerror" | "uiderror"}
 *   POST /link_requests          login, password -> {"code": "123456789"} (same code for the same login)
 *   GET  /jid_from_code/<code>   -> {"jid": "login@domain"}, or 404 for an unknown code
 *   GET  /hints.csv              -> the CSV file given at start
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.json.JSONObject;
import org.jxmpp.jid.parts.Localpart;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {
    private final String xmppHost;
    /** The XMPP port /serverdata answers; a setting, so a run can point the app at a port where no server listens. */
    public volatile int xmppPort;
    private final String domain;
    private final String hintsFile;
    private final Map<String, String> codeByLogin = new ConcurrentHashMap<>();
    private final Map<String, String> loginByCode = new ConcurrentHashMap<>();
    private final Map<String, String> loginByUid = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpsServer server;

    public BackendServer(String xmppHost, int xmppPort, String domain, String hintsFile) {
        this.xmppHost = xmppHost;
        this.xmppPort = xmppPort;
        this.domain = domain;
        this.hintsFile = hintsFile;
    }

    /** Starts on 127.0.0.1:port with the key in a PKCS12 key store; returns the bound port. */
    public int start(int port, String keyStore, String password) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore)) {
            ks.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // The JDK's TLS classes read their curve list once, from the providers in place then: set
        // them up now, before the app puts Conscrypt first (its EC parameters reject some curves).
        ssl.createSSLEngine();
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        serve("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    /** Handles one request; an exception answers 500. */
    interface Handler {
        void handle(HttpExchange exchange) throws Exception;
    }

    /** Serves the paths under prefix with the handler. */
    void serve(String prefix, Handler handler) {
        server.createContext(prefix, exchange -> {
            try {
                handler.handle(exchange);
            } catch (Exception e) {
                reply(exchange, 500, "{}");
            }
        });
    }

    private void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (path.equals("/serverdata")) {
            reply(exchange, 200, new JSONObject().put("ip", xmppHost).put("port", xmppPort).toString());
        } else if (path.equals("/registration/register")) {
            reply(exchange, 200, new JSONObject().put("results", register(form)).toString());
        } else if (path.equals("/link_requests")) {
            String login = form.get("login");
            if (login == null || login.isEmpty()) {
                reply(exchange, 400, "{}");
                return;
            }
            reply(exchange, 200, new JSONObject().put("code", codeFor(login)).toString());
        } else if (path.startsWith("/jid_from_code/")) {
            String login = loginByCode.get(path.substring("/jid_from_code/".length()).replace(" ", ""));
            if (login == null) {
                reply(exchange, 404, "{}");
            } else {
                reply(exchange, 200, new JSONObject().put("jid", login + "@" + domain).toString());
            }
        } else if (path.equals("/hints.csv") && hintsFile != null) {
            reply(exchange, 200, new String(Files.readAllBytes(Paths.get(hintsFile)), StandardCharsets.UTF_8));
        } else {
            reply(exchange, 404, "{}");
        }
    }

    private String register(Map<String, String> form) throws Exception {
        String login = form.get("login");
        String password = form.get("password");
        String uid = form.getOrDefault("uid", "");
        if (login == null || login.isEmpty() || password == null || password.isEmpty()) {
            return "uiderror";
        }
        if (!uid.isEmpty() && loginByUid.containsKey(uid) && !loginByUid.get(uid).equals(login)) {
            return "uiderror";
        }
        XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(domain).setHost(xmppHost).setPort(xmppPort).build());
        try {
            connection.connect();
            AccountManager.getInstance(connection).createAccount(Localpart.from(login), password);
        } catch (XMPPException.XMPPErrorException e) {
            return "alreadyerror";
        } finally {
            connection.disconnect();
        }
        if (!uid.isEmpty()) {
            loginByUid.put(uid, login);
        }
        return "ok";
    }

    private synchronized String codeFor(String login) {
        String code = codeByLogin.get(login);
        while (code == null || (loginByCode.containsKey(code) && !loginByCode.get(code).equals(login))) {
            code = String.format("%09d", random.nextInt(1_000_000_000));
        }
        codeByLogin.put(login, code);
        loginByCode.put(code, login);
        return code;
    }

    /** Name/value pairs of a form body or a query string. */
    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
