/*
 * Robolectric tests that drive the app against local servers started once for the class: a fresh
 * install registers an XMPP account, the main screen comes online and reacts when another login
 * takes over its session, and an unreachable XMPP port leads to the error box and the diagnosis
 * dialog. Each test waits for the app's session initialization, then uses plain Smack connections
 * to act as the same user or as a peer on the server. The await helper advances the main looper
 * and runs any service the app asks to start, keeping its controller in AppProcess.service. After
 * each test the XMPP port is restored and AppProcess.end resets the app.
 */
package com.eldalix.android.obvera3g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.eldalix.android.obvera3g.activity.MainActivity;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

import org.jivesoftware.smack.roster.RosterUtil;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jxmpp.jid.parts.Localpart;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.callbacks.AppPrefs;
import app.monitor2.AppConfig;

/** Jobs A1-A4: account, connection to the XMPP server, connection lost, diagnosis. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

    @BeforeClass
    public static void servers() throws Exception {
        // The servers start once for the whole class, so all tests share them and accounts made by
        // earlier tests stay on the server.
        LocalServers.start();
    }

    /** The app keeps static state: end what ran, so the next test starts as a fresh install. */
    @After
    public void stop() throws Exception {
        // Two tests point the app at port 1; putting back the standard XMPP port before the app is
        // ended keeps the next test from inheriting an unreachable server.
        LocalServers.backend.xmppPort = 5222;
        AppProcess.end();
    }

    @Test
    public void freshInstallRegistersAnAccount() throws Exception {
        AppPrefs prefs = AppPrefs.getInstance(RuntimeEnvironment.getApplication());
        // Login and pairing code are read only after initialization reports done, because
        // registration runs asynchronously.
        await(() -> MyApp.sessionManager.initialization.initialized);
        // The stored login must be twelve lowercase hex digits, then 1 or 3, then four zeros, and
        // the session manager must hold the same value.
        assertTrue(prefs.getString("login").matches("[0-9a-f]{12}[13]0000"));
        assertEquals(prefs.getString("login"), MyApp.sessionManager.login);
        assertTrue(((String) MyApp.sessionManager.pairingCode).matches("[0-9]{9}"));
        // Logging in with the stored credentials on a separate resource proves the account exists
        // on the server; the connection is closed at once.
        login(prefs.getString("login"), prefs.getString("password"), "check").disconnect();
    }

    @Test
    public void mainScreenGoesOnlineAndShowsStationButtons_thenConnectionLostDialog() throws Exception {
        AppPrefs prefs = AppPrefs.getInstance(RuntimeEnvironment.getApplication());
        await(() -> MyApp.sessionManager.initialization.initialized);
        String login = prefs.getString("login");
        String password = prefs.getString("password");
        XMPPTCPConnection me = login(login, password, "test");
        // A second account named "p" plus the app's login is registered and a subscription with it
        // is ensured, giving the app a paired station; both helper connections close before the
        // app starts, so only the app holds the user's session.
        XMPPTCPConnection parent = register("p" + login);
        RosterUtil.ensureSubscribed(me, parent, 5000);
        me.disconnect();
        parent.disconnect();

        MainActivity activity = startMain();
        // Both station buttons showing means the app went online with its pairing in place.
        await(() -> activity.findViewById(R.id.buttonBabyStation).isShown());
        assertTrue(activity.findViewById(R.id.buttonParentStation).isShown());

        // Another login with the app's resource takes the session over: the app's link drops.
        XMPPTCPConnection other = login(login, password, "ios");
        // Polled rather than asserted, because the drop reaches the app over the network and the
        // dialog is attached later on the main looper.
        await(() -> dialog(activity, "fragment_tag_connection_lost") != null);
        other.disconnect();
        // Dismissing the dialog must make the monitor service stop itself; the looper is run first
        // so the stop request is processed before the shadow is checked.
        dialog(activity, "fragment_tag_connection_lost").getDialog().findViewById(R.id.dialogDismissButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(AppProcess.service.get()).isStoppedBySelf());
    }

    @Test
    public void unreachableXmppServerShowsErrorBoxAndDiagnosis() throws Exception {
        await(() -> MyApp.sessionManager.initialization.initialized);
        // Port 1 refuses the connection, so the app's first connect fails and it shows the error
        // box.
        LocalServers.backend.xmppPort = 1;
        MainActivity activity = startMain();
        await(() -> activity.findViewById(R.id.errorBox).isShown());

        activity.findViewById(R.id.helpButton).performClick();
        await(() -> dialog(activity, "fragment_initial_connection_error") != null);
        View view = dialog(activity, "fragment_initial_connection_error").getView();
        ViewGroup solutions = view.findViewById(R.id.connectionErrorMarksContainer);
        // Solution rows are filled asynchronously by the diagnosis, so at least one must appear
        // before the description is read.
        await(() -> solutions.getChildCount() > 0);
        // The server can't be reached: the hint the backend serves from its CSV file, and what to do.
        String hint = Files.readAllLines(Paths.get("server/hints.csv")).get(1).substring(3);
        assertEquals(hint, ((TextView) view.findViewById(R.id.connectionErrorDesc)).getText().toString());
        assertEquals(1, solutions.getChildCount());
        assertEquals(activity.getString(R.string.init_connection_error_solution_try_later),
                ((TextView) solutions.getChildAt(0).findViewById(R.id.markText)).getText().toString());
    }

    /**
     * The hint sheet names no known problem (its first row is not marked "1"): the diagnosis still
     * ends, with the server-down text and what to do.
     */
    @Test
    public void unreachableXmppServerWithoutKnownProblemShowsServerDown() throws Exception {
        // Port 0 lets the system choose a free loopback port; the handler serves a one-row sheet
        // whose mark is 0.
        HttpServer sheet = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        sheet.createContext("/hints.csv", exchange -> {
            byte[] body = "hint,0\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        sheet.start();
        // AppConfig.csvUrl is static, so the old value is saved and restored in finally, and the
        // other tests read the usual sheet even when an assertion here fails.
        String csvUrl = AppConfig.csvUrl;
        AppConfig.csvUrl = "http://127.0.0.1:" + sheet.getAddress().getPort() + "/hints.csv";
        try {
            await(() -> MyApp.sessionManager.initialization.initialized);
            LocalServers.backend.xmppPort = 1;
            MainActivity activity = startMain();
            await(() -> activity.findViewById(R.id.errorBox).isShown());

            activity.findViewById(R.id.helpButton).performClick();
            await(() -> dialog(activity, "fragment_initial_connection_error") != null);
            View view = dialog(activity, "fragment_initial_connection_error").getView();
            ViewGroup solutions = view.findViewById(R.id.connectionErrorMarksContainer);
            await(() -> solutions.getChildCount() > 0);
            // With no marked row the description falls back to the server-down text.
            assertEquals(activity.getString(R.string.init_connection_error_server_down_text),
                    ((TextView) view.findViewById(R.id.connectionErrorDesc)).getText().toString());
            assertEquals(1, solutions.getChildCount());
            assertEquals(activity.getString(R.string.init_connection_error_solution_try_later),
                    ((TextView) solutions.getChildAt(0).findViewById(R.id.markText)).getText().toString());
        } finally {
            AppConfig.csvUrl = csvUrl;
            sheet.stop(0);
        }
    }

    private MainActivity startMain() throws InterruptedException {
        MainActivity main = AppProcess.open(Robolectric.buildActivity(MainActivity.class));
        // AppProcess.service becomes non-null only once await has run the app's service start
        // request; callers rely on it afterwards.
        await(() -> AppProcess.service != null);
        return main;
    }

    /**
     * Returns null while no fragment with that tag is attached, which callers poll through await.
     */
    private static DialogFragment dialog(MainActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Waits for the condition while time passes; services the app starts are run, as the system would. */
    private void await(BooleanSupplier condition) throws InterruptedException {
        // Each round advances the looper clock by 50 ms and sleeps 50 ms of real time, so 300
        // rounds allow about 15 s of each before the final assertion fails.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Robolectric records started services instead of running them; the first one found
            // builds and creates MonitorService, later ones reuse that controller with the new
            // intent, and i serves as the start id.
            Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (start != null) {
                // Any service start other than the connect action fails the test.
                assertEquals(MonitorService.ACTION_CONNECT, start.getAction());
                AppProcess.service = (AppProcess.service == null ? Robolectric.buildService(MonitorService.class, start).create() : AppProcess.service.withIntent(start)).startCommand(0, i);
            }
            Thread.sleep(50);
        }
        // A last idle runs work posted during the final round before the condition is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The resource given decides whether this login takes over an existing session with the same
     * resource.
     */
    private static XMPPTCPConnection login(String user, String password, String resource) throws Exception {
        XMPPTCPConnection connection = PeerStation.connection(user, password, resource);
        connection.connect().login();
        return connection;
    }

    private static XMPPTCPConnection register(String user) throws Exception {
        // Connects without credentials, registers the account in-band with password "secret", then
        // logs in with it.
        XMPPTCPConnection connection = PeerStation.connection(null, null, null);
        connection.connect();
        AccountManager.getInstance(connection).createAccount(Localpart.from(user), "secret");
        connection.login(user, "secret");
        return connection;
    }
}
