package com.eldalix.android.obvera3g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldalix.android.obvera3g.activity.MainActivity;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.packet.RosterPacket;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Localpart;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.callbacks.AppPrefs;
import app.dialog.WebViewFragment;
import app.faq.FaqQuestionsFragment;
import messaging.NewMessageCache;

/** Jobs F1-F3: FAQ from the support stand-in, in-app messages, recommend/share with a QR code, the rate prompt. */
@RunWith(RobolectricTestRunner.class)
public class HelpAndMessagesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void freshInstall() throws Exception {
        LocalServers.start();
        // The app keeps its preferences object in statics across Robolectric's per-test apps: empty it.
        AppPrefs.getInstance(context).preferences.edit().clear().commit();
    }

    @After
    public void stopService() throws Exception {
        AppProcess.end();
    }

    @Test
    public void faqShowsTheServedArticlesOfMyAppsCategories() throws Exception {
        connectPaired();
        waitFor(() -> !AppPrefs.getInstance(context).preferences.getString("articles", "").isEmpty());
        shadowOf(activity).clickMenuItem(R.id.action_main_menu);
        activity.popupMenu.popup.performItemClick(1); // help
        idle();
        DialogFragment help = shown(activity.getSupportFragmentManager(), "main_help");
        help.requireView().findViewById(R.id.buttonFeedback).performClick();
        idle();
        RecyclerView topics = shown(help.getChildFragmentManager(), "fragment_topics_list").requireView().findViewById(R.id.faqTopicsScrollView);
        assertEquals(MyApp.helpCenter.topics.size(), topics.getAdapter().getItemCount());
        assertEquals("Internet Connection", rowText(topics, 0));
        topics.getChildAt(0).performClick();
        idle();
        DialogFragment questions = shown(shown(help.getChildFragmentManager(), "fragment_topics_list").getChildFragmentManager(), "fragment_faq_questions");
        RecyclerView list = questions.requireView().findViewById(R.id.faqQuestionsScrollView);
        assertEquals(2, list.getAdapter().getItemCount()); // the two files with keyword android-connection, by order
        assertEquals("Can the two devices be on different networks?", rowText(list, 1));
        list.getChildAt(0).performClick();
        idle();
        View article = shown(questions.getChildFragmentManager(), "fragment_faq_article").requireView();
        assertEquals("The app says there is no connection", ((TextView) article.findViewById(R.id.articleTitle)).getText().toString());
        assertTrue(new String(Base64.decode(shadowOf((WebView) article.findViewById(R.id.webView)).getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8)
                .startsWith("<p>Both devices need internet access"));
        // Asking again whether there is help to show (as the feedback buttons do) keeps the shown questions.
        assertTrue(MyApp.helpCenter.hasMatchingArticles());
        assertEquals(2, ((FaqQuestionsFragment) questions).items.size());
    }

    @Test
    public void newMessageShowsItsButtonAndOpeningItMarksItRead() throws Exception {
        connectPaired();
        View button = activity.findViewById(R.id.newMessage);
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.ic_message_new, shadowOf(((ImageView) button).getDrawable()).getCreatedFromResId());
        button.performClick();
        idle();
        WebViewFragment page = (WebViewFragment) shown(activity.getSupportFragmentManager(), "newMessage");
        WebView webView = page.requireView().findViewById(R.id.webView);
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/messaging/page/m1"));
        // The page shows (the web engine's callback), then the reader closes it.
        shadowOf(webView).getWebViewClient().onLoadResource(webView, webView.getUrl());
        page.getDialog().onBackPressed();
        idle();
        waitFor(() -> LocalServers.support.reads.getOrDefault(NewMessageCache.installationId, java.util.Set.of()).contains("m1"));
        assertTrue(NewMessageCache.wasRecentlyRead());
        assertEquals(R.drawable.ic_message_shown, shadowOf(((ImageView) button).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void recommendOffersAQrCodeThatDecodesToTheStoreLink() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_main_menu);
        activity.popupMenu.popup.performItemClick(0); // recommend
        idle();
        FragmentManager fm = activity.getSupportFragmentManager();
        shown(fm, "RecommendAppDialogFragment").getDialog().findViewById(R.id.btnPrimaryAction).performClick();
        idle();
        ViewGroup targets = shown(fm, "ShareAppFragment").requireView().findViewById(R.id.shareTargets);
        for (int i = 0; i < targets.getChildCount(); i++) {
            if (((TextView) targets.getChildAt(i)).getText().toString().equals(activity.getString(R.string.btn_qr_code))) {
                targets.getChildAt(i).performClick();
            }
        }
        idle();
        ImageView qr = shown(fm, "QrCodeDialogFragment").requireView().findViewById(R.id.ivQrCode);
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals(activity.getString(R.string.app_share_play_store_url), text);
    }

    @Test
    public void ratePromptTakesTheBabyStationButtonOnlyAfterTwoDays() throws Exception {
        connectPaired();
        FragmentManager fm = activity.getSupportFragmentManager();
        installedDaysAgo(1);
        activity.findViewById(R.id.buttonBabyStation).performClick();
        idle();
        assertNull(fm.findFragmentByTag("RateOrRecommendDialogFragment"));
        installedDaysAgo(3);
        activity.findViewById(R.id.buttonBabyStation).performClick();
        idle();
        assertNotNull(shown(fm, "RateOrRecommendDialogFragment"));
    }

    private void installedDaysAgo(int days) {
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - days * 24L * 3600 * 1000;
    }

    /** A device with an account paired with one other device (made on the server), online on the main screen. */
    private void connectPaired() throws Exception {
        String login = "help" + System.nanoTime(), peer = "peer" + System.nanoTime();
        XMPPTCPConnection mine = account(login), other = account(peer);
        Roster roster = Roster.getInstanceFor(mine);
        BareJid peerJid = JidCreate.bareFrom(peer + "@infants.example");
        Roster.getInstanceFor(other).createItemAndRequestSubscription(JidCreate.bareFrom(login + "@infants.example"), login, null);
        roster.createItemAndRequestSubscription(peerJid, peer, null);
        waitFor(() -> roster.getEntry(peerJid) != null && roster.getEntry(peerJid).getType() == RosterPacket.ItemType.both);
        mine.disconnect();
        AppPrefs.getInstance(context).putString("login", login);
        AppPrefs.getInstance(context).putString("password", "pw");
        MyApp.sessionManager.refresh();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppProcess.service = Robolectric.buildService(MonitorService.class, new Intent(MonitorService.ACTION_CONNECT)).create().startCommand(0, 1);
        waitFor(() -> activity.firstConnect);
    }

    private static XMPPTCPConnection account(String login) throws Exception {
        XMPPTCPConnection connection = PeerStation.connection(null, null, null);
        connection.connect();
        AccountManager.getInstance(connection).createAccount(Localpart.from(login), "pw");
        connection.login(login, "pw");
        Roster.getInstanceFor(connection).setSubscriptionMode(Roster.SubscriptionMode.accept_all);
        return connection;
    }

    private static DialogFragment shown(FragmentManager fm, String tag) {
        DialogFragment fragment = (DialogFragment) fm.findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        assertTrue(tag, fragment.getDialog().isShowing());
        return fragment;
    }

    private static String rowText(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tvText)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Runs the main looper until the condition holds (work on other threads), at most 15 s. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(50);
        }
    }
}
