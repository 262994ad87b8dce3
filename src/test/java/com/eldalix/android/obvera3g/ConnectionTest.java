package com.eldalix.android.obvera3g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.eldalix.android.obvera3g.activity.MainActivity;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.roster.RosterUtil;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jxmpp.jid.parts.Localpart;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.callbacks.AppPrefs;

/** Jobs A1-A4: account, connection to the XMPP server, connection lost, diagnosis. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
    private ServiceController<MonitorService> service;

    @BeforeClass
    public static void servers() throws Exception {
        LocalServers.start();
    }

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
        LocalServers.backend.xmppPort = 5222;
    }

    @Test
    public void freshInstallRegistersAnAccount() throws Exception {
        AppPrefs prefs = AppPrefs.getInstance(RuntimeEnvironment.getApplication());
        await(() -> MyApp.sessionManager.initialization.initialized);
        assertTrue(prefs.getString("login").matches("[0-9a-f]{12}[13]0000"));
        assertEquals(prefs.getString("login"), MyApp.sessionManager.login);
        assertTrue(((String) MyApp.sessionManager.pairingCode).matches("[0-9]{9}"));
        login(prefs.getString("login"), prefs.getString("password"), "check").disconnect();
    }

    @Test
    public void mainScreenGoesOnlineAndShowsStationButtons_thenConnectionLostDialog() throws Exception {
        AppPrefs prefs = AppPrefs.getInstance(RuntimeEnvironment.getApplication());
        await(() -> MyApp.sessionManager.initialization.initialized);
        String login = prefs.getString("login");
        String password = prefs.getString("password");
        XMPPTCPConnection me = login(login, password, "test");
        XMPPTCPConnection parent = register("p" + login);
        RosterUtil.ensureSubscribed(me, parent, 5000);
        me.disconnect();
        parent.disconnect();

        MainActivity activity = startMain();
        await(() -> activity.findViewById(R.id.buttonBabyStation).isShown());
        assertTrue(activity.findViewById(R.id.buttonParentStation).isShown());

        // Another login with the app's resource takes the session over: the app's link drops.
        XMPPTCPConnection other = login(login, password, "ios");
        await(() -> dialog(activity, "fragment_tag_connection_lost") != null);
        other.disconnect();
        dialog(activity, "fragment_tag_connection_lost").getDialog().findViewById(R.id.dialogDismissButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void unreachableXmppServerShowsErrorBoxAndDiagnosis() throws Exception {
        await(() -> MyApp.sessionManager.initialization.initialized);
        LocalServers.backend.xmppPort = 1;
        MainActivity activity = startMain();
        await(() -> activity.findViewById(R.id.errorBox).isShown());
    }

    private MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MonitorService.ACTION_CONNECT, start.getAction());
        service = Robolectric.buildService(MonitorService.class, start).create().startCommand(0, 1);
        return activity;
    }

    private static DialogFragment dialog(MainActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    private static XMPPTCPConnection login(String user, String password, String resource) throws Exception {
        XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain("infants.example").setHost("127.0.0.1").setPort(5222)
                .setUsernameAndPassword(user, password).setResource(resource).build());
        connection.connect().login();
        return connection;
    }

    private static XMPPTCPConnection register(String user) throws Exception {
        XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain("infants.example").setHost("127.0.0.1").setPort(5222).build());
        connection.connect();
        AccountManager.getInstance(connection).createAccount(Localpart.from(user), "secret");
        connection.login(user, "secret");
        return connection;
    }
}
