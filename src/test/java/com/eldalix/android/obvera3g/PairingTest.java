/*
 * End-to-end pairing tests against LocalServers: the app under Robolectric pairs with another
 * station that is a plain Smack XMPPTCPConnection, registered through the backend's HTTP form
 * endpoints. Helpers for the other station (station, babyStation, parentStation, post) mimic its
 * subscription handshake, and helpers for the app walk the first-run wizard and its dialogs. Every
 * wait goes through await, which idles the main looper between polls, because XMPP and HTTP
 * answers arrive on other threads and post back to it. @Before waits for the app's own account
 * setup; @After ends the app process and disconnects the other station.
 */
package com.eldalix.android.obvera3g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.eldalix.android.obvera3g.AppProcess.open;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import com.eldalix.android.obvera3g.activity.MainActivity;
import com.eldalix.android.obvera3g.activity.ManageDeviceActivity;
import com.eldalix.android.obvera3g.activity.PSSelectDeviceActivity;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;

import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.RosterUtil;
import org.jivesoftware.smack.roster.packet.RosterPacket;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.callbacks.AppPrefs;
import app.pairing.ServerEndpoints;
import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.messages.Message;
import com.google.android.gms.nearby.messages.MessageListener;
import app.util.DeviceUtils;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Jobs B1-B3: pairing wizard, nearby offer, managing paired devices. The other station is a plain
 * Smack client of the test that sends what the other station's code sends.
 */
@RunWith(RobolectricTestRunner.class)
public class PairingTest {
    /**
     * Built from obvera.helpHost with no default, so the property must be set when the class
     * loads; LocalServers reads the same property to pick the backend port.
     */
    private static final String BACKEND = "https://" + System.getProperty("obvera.helpHost");
    /**
     * The station created by the latest helper call; each helper overwrites it, and stop()
     * disconnects only the last one.
     */
    private XMPPTCPConnection other;

    @BeforeClass
    public static void servers() throws Exception {
        // Both servers must be up before @Before, because the app's own account setup talks to
        // them.
        LocalServers.start();
    }

    /** The app's own setup (account, pairing code) runs first; nearby offers stay within the test. */
    @Before
    public void appSetUp() throws Exception {
        // Each test gets a new temporary directory as obvera.nearbyDir.
        System.setProperty("obvera.nearbyDir", Files.createTempDirectory("nearby").toString());
        // The app has its account and pairing code only once its session manager is initialized;
        // wizard steps read both.
        await(() -> MyApp.sessionManager.initialization.initialized);
    }

    @After
    public void stop() throws Exception {
        // The next test is a fresh install: its MyApp reads new preferences (no account). Closed
        // screens leave the app's bus (pairing handlers, wizards) as a new run finds it.
        AppProcess.end();
        if (other != null) {
            other.disconnect();
        }
    }

    @Test
    public void parentStationPairsThroughTypedCode() throws Exception {
        // The other station registers, gets a code and waits to accept a subscription, and the app
        // types that code as the parent.
        String code = babyStation();
        DialogFragment wizard = parentCodePage();
        type(wizard, code);
        await(() -> shown(wizard, "ParentStationDoneFragment"));
        assertPaired();
    }

    @Test
    public void babyStationShowsItsCodeAndAcceptsTheParent() throws Exception {
        DialogFragment wizard = wizard(startMain());
        click(wizard, R.id.buttonWelcomeNext);
        click(wizard, R.id.buttonBabyStation);
        String code = (String) MyApp.sessionManager.pairingCode;
        // The code is shown in groups of three separated by spaces, e.g. "123456789" as "123 456
        // 789"; substring(6) takes the rest of the code.
        assertEquals(code.substring(0, 3) + " " + code.substring(3, 6) + " " + code.substring(6), ((TextView) wizard.getView().findViewById(R.id.pairingCode)).getText().toString());
        // Nearby parents hear of its offer (login, code, name).
        List<String> offers = new CopyOnWriteArrayList<>();
        // The test subscribes to the same Nearby client the app publishes on, so it hears the
        // app's own offer.
        Nearby.getMessagesClient(RuntimeEnvironment.getApplication()).subscribe(new MessageListener() {
            @Override
            public void onFound(Message message) {
                // Offers go into a CopyOnWriteArrayList because await reads the list while the
                // listener may add to it.
                offers.add(new String(message.getContent()));
            }
        });
        // The offer's content is the login, the code and the device model, separated by newlines.
        await(() -> offers.contains(MyApp.sessionManager.login + "\n" + code + "\n" + DeviceUtils.getDeviceModel(wizard.getContext())));

        parentStation(code);
        // The other station's subscription request makes the baby wizard ask for acceptance; its
        // positive button accepts the parent.
        alert(wizard.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shown(wizard, "BabyStationDoneFragment"));
        assertPaired();
    }

    @Test
    public void wrongCodeShowsTheWrongCodeDialog() throws Exception {
        DialogFragment wizard = parentCodePage();
        type(wizard, "000000000");
        // The alert is looked for above the wizard's own dialog, so the wizard itself is never
        // mistaken for it.
        AlertDialog wrong = alert(wizard.getDialog());
        TextView message = wrong.findViewById(android.R.id.message);
        assertEquals(wizard.getString(R.string.wizard_ps_paring_wrong_code_text), message.getText().toString());
        wrong.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The code stays in the field: Send is there again, and the keyboard's Done sends it.
        assertTrue(wizard.getView().findViewById(R.id.buttonSend).isShown());
        ((EditText) wizard.getView().findViewById(R.id.etCode)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(alert(wrong).isShowing());
    }

    /** The user leaves the app while a wrong code is being checked: the late answer shows nothing. */
    @Test
    public void wrongCodeAnsweredAfterTheScreenClosed() throws Exception {
        DialogFragment wizard = parentCodePage();
        Dialog wizardDialog = wizard.getDialog();
        ((EditText) wizard.getView().findViewById(R.id.etCode)).setText("000000000");
        wizard.getView().findViewById(R.id.buttonSend).performClick();
        // The first screen opened, MainActivity, is taken off AppProcess.screens and driven
        // through pause, stop and destroy while its HTTP check is still running.
        AppProcess.screens.remove(0).pause().stop().destroy();
        // Waits until OkHttp has no running calls, i.e. the server's answer to the wrong code has
        // been delivered.
        await(() -> ServerEndpoints.httpClient.dispatcher().runningCallsCount() == 0);
        // The wizard is still the latest dialog, so the late answer opened no wrong-code alert.
        assertEquals(wizardDialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void nearbyOfferOpensThePairingWizardWithItsCode() throws Exception {
        String code = babyStation();
        // The other station's offer, as its DialogHost publishes it: login, code, name.
        Message offer = new Message((other.getUser().getLocalpart() + "\n" + code + "\nNursery").getBytes());
        Nearby.getMessagesClient(RuntimeEnvironment.getApplication()).publish(offer);
        // The service is built with ACTION_CONNECT and started with flags 0 and start id 1, so it
        // logs in to XMPP.
        AppProcess.service = Robolectric.buildService(MonitorService.class, new Intent(MonitorService.ACTION_CONNECT)).create().startCommand(0, 1);
        await(() -> MonitorService.xmppManager.isOnline());
        PSSelectDeviceActivity activity = open(Robolectric.buildActivity(PSSelectDeviceActivity.class));
        // The offer appears as a snackbar on the device list; its action opens a confirmation
        // alert, and OK on it opens the pairing wizard with the offered code.
        await(() -> activity.snackbar != null && activity.snackbar.isShown());
        activity.snackbar.getView().findViewById(R.id.snackbar_action).performClick();
        alert(null).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("pairingWizard") != null);
        DialogFragment wizard = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("pairingWizard");
        await(() -> shown(wizard, "ParentStationDoneFragment"));
        assertPaired();
        // Unpublishing keeps this offer from reaching a later test that subscribes.
        Nearby.getMessagesClient(RuntimeEnvironment.getApplication()).unpublish(offer);
    }

    @Test
    public void manageDevicesRenamesAndDeletesThroughTheRoster() throws Exception {
        other = station("b");
        AppPrefs prefs = AppPrefs.getInstance(RuntimeEnvironment.getApplication());
        // The test logs in with the app's own stored credentials on a separate resource to build
        // the mutual subscription directly, without going through the wizard.
        XMPPTCPConnection me = PeerStation.connection(prefs.getString("login"), prefs.getString("password"), "setup");
        me.connect().login();
        RosterUtil.ensureSubscribed(me, other, 5000);
        RosterUtil.ensureSubscribed(other, me, 5000);
        // Manual mode leaves the subscription changes made during rename and delete to the app.
        Roster.getInstanceFor(other).setSubscriptionMode(Roster.SubscriptionMode.manual);
        // The app's MonitorService makes its own connection next, so this one is closed first.
        me.disconnect();
        AppProcess.service = Robolectric.buildService(MonitorService.class, new Intent(MonitorService.ACTION_CONNECT)).create().startCommand(0, 1);
        await(() -> MonitorService.xmppManager.isOnline());
        ManageDeviceActivity activity = open(Robolectric.buildActivity(ManageDeviceActivity.class));
        ListView list = ((ListFragment) activity.getSupportFragmentManager().findFragmentByTag("manageDevices")).getListView();
        // The list shows exactly the one device subscribed above.
        await(() -> list.getCount() == 1);
        BareJid device = other.getUser().asBareJid();
        // Action add must open the wizard at its station step; it is then dismissed, leaving the
        // list unchanged.
        shadowOf(activity).clickMenuItem(R.id.action_add);
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("WizardWindow") != null);
        DialogFragment add = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("WizardWindow");
        await(() -> shown(add, "StationFragment"));
        add.dismiss();

        shadowOf(list).performItemClick(0);
        activity.findViewById(R.id.action_edit_name).performClick();
        AlertDialog rename = alert(null);
        ((EditText) rename.getCurrentFocus()).setText("Nursery");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The rename must be written to the roster, and then shown in the list row.
        await(() -> "Nursery".equals(MonitorService.xmppManager.getRoster().getEntry(device).getName()));
        await(() -> ((TextView) list.getChildAt(0).findViewById(R.id.deviceName)).getText().toString().equals("Nursery"));

        shadowOf(list).performItemClick(0);
        // Idling after the item click lets the selection show the delete action before it is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.action_delete).performClick();
        // Deleting removes the app's roster entry and ends the mutual subscription seen from the
        // other station.
        await(() -> MonitorService.xmppManager.getRoster().getEntry(device) == null && !both(Roster.getInstanceFor(other).getEntry(me.getUser().asBareJid())));
        // The delete thread posts the close after the roster change is seen.
        await(activity::isFinishing);
    }

    // --- the other station: a Smack client with an account and a code from the backend ---

    /** The other device as a Baby Station: it accepts a parent's request as its code does. */
    private String babyStation() throws Exception {
        other = station("b");
        // The backend's link_requests call returns the pairing code for this login.
        String code = new JSONObject(post("/link_requests", "login", other.getUser().getLocalpart().toString(), "password", "secret")).getString("code");
        other.addAsyncStanzaListener(stanza -> {
            Presence presence = (Presence) stanza;
            // On a subscribe request the other station approves it and asks for a subscription
            // back, naming the app's roster item with the code, so both sides end with type both.
            if (presence.getType() == Presence.Type.subscribe) {
                other.sendStanza(other.getStanzaFactory().buildPresenceStanza().ofType(Presence.Type.subscribed).to(presence.getFrom()).build());
                try {
                    Roster.getInstanceFor(other).createItemAndRequestSubscription(presence.getFrom().asBareJid(), code, null);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }, StanzaTypeFilter.PRESENCE);
        return code;
    }

    /** The other device as a Parent Station: it looks the code up and asks for a subscription. */
    private void parentStation(String code) throws Exception {
        other = station("p");
        // The backend maps the code to the baby's JID, and the other station asks that JID for a
        // subscription.
        String body = new OkHttpClient().newCall(new Request.Builder().url(BACKEND + "/jid_from_code/" + code).build()).execute().body().string();
        BareJid baby = JidCreate.bareFrom(new JSONObject(body).getString("jid"));
        other.addAsyncStanzaListener(stanza -> {
            // When the baby approves, the other station approves the baby's own request in return,
            // completing the mutual subscription.
            if (((Presence) stanza).getType() == Presence.Type.subscribed) {
                other.sendStanza(other.getStanzaFactory().buildPresenceStanza().ofType(Presence.Type.subscribed).to(baby).build());
            }
        }, StanzaTypeFilter.PRESENCE);
        Roster.getInstanceFor(other).createItemAndRequestSubscription(baby, baby.toString(), null);
    }

    private static XMPPTCPConnection station(String prefix) throws Exception {
        // The hexadecimal nanoTime makes every login new on the running server.
        String login = prefix + Long.toHexString(System.nanoTime()) + "10000";
        // Registration must answer "ok" in results, or the test fails here rather than at login.
        assertEquals("ok", new JSONObject(post("/registration/register", "login", login, "password", "secret", "fullname", "Test " + prefix, "uid", login)).getString("results"));
        XMPPTCPConnection connection = PeerStation.connection(login, "secret", "ios");
        connection.connect().login();
        // Manual mode keeps Smack from answering subscription requests by itself, so the listeners
        // above decide.
        Roster.getInstanceFor(connection).setSubscriptionMode(Roster.SubscriptionMode.manual);
        return connection;
    }

    private static String post(String path, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        // The varargs are name/value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the last name.
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        // Returns the body whatever the HTTP status; callers parse it as JSON and fail there if it
        // is not.
        return new OkHttpClient().newCall(new Request.Builder().url(BACKEND + path).post(body.build()).build()).execute().body().string();
    }

    // --- the app ---

    private MainActivity startMain() throws Exception {
        MainActivity activity = open(Robolectric.buildActivity(MainActivity.class));
        // MainActivity asks for the service at start; the intent it sent is used to build the
        // service, as the system would start it.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        AppProcess.service = Robolectric.buildService(MonitorService.class, start).create().startCommand(0, 1);
        return activity;
    }

    /** The first-run wizard, on the Parent Station's code page. */
    private DialogFragment parentCodePage() throws Exception {
        DialogFragment wizard = wizard(startMain());
        click(wizard, R.id.buttonWelcomeNext);
        click(wizard, R.id.buttonParentStation);
        return wizard;
    }

    private static DialogFragment wizard(MainActivity activity) throws Exception {
        // The wizard is shown asynchronously, so its tag is awaited before it is read.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("wizard") != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("wizard");
    }

    private void type(DialogFragment wizard, String code) {
        ((EditText) wizard.getView().findViewById(R.id.etCode)).setText(code);
        click(wizard, R.id.buttonSend);
    }

    private static void click(DialogFragment wizard, int id) {
        // Idling before the click lets the page appear so isShown can pass; idling after runs the
        // click's posted work.
        shadowOf(Looper.getMainLooper()).idle();
        View button = wizard.getView().findViewById(id);
        assertTrue(button.isShown());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The alert the app shows next (over the dialog below it). */
    private static AlertDialog alert(Dialog below) throws Exception {
        // A dialog counts only if it is showing and differs from below; with below null, any
        // showing dialog counts.
        await(() -> ShadowDialog.getLatestDialog() != below && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static boolean shown(DialogFragment wizard, String step) {
        Fragment fragment = wizard.getChildFragmentManager().findFragmentByTag(step);
        // A wizard step counts as shown only when its child fragment is resumed, not just added.
        return fragment != null && fragment.isResumed();
    }

    /** Each side is in the other's roster with a mutual subscription. */
    private void assertPaired() throws Exception {
        // The app's bare JID is its stored login at infants.example, the domain LocalServers gives
        // the backend.
        BareJid app = JidCreate.bareFrom(AppPrefs.getInstance(RuntimeEnvironment.getApplication()).getString("login") + "@infants.example");
        await(() -> both(Roster.getInstanceFor(other).getEntry(app))
                && both(MonitorService.xmppManager.getRoster().getEntry(other.getUser().asBareJid())));
    }

    private static boolean both(RosterEntry entry) {
        // Only type both means a mutual subscription; to, from or a pending request do not count.
        return entry != null && entry.getType() == RosterPacket.ItemType.both;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times with 50 ms of real time between tries, about 10 s, idling the main
        // looper each time so posted callbacks run.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // A last idle and check make a condition still false after the loop fail the test.
        assertTrue(condition.getAsBoolean());
    }
}

