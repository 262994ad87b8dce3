/*
 * Runs the app's start screen: it shows a connecting view, then either an error view or the two
 * station buttons, depending on the XMPP connection state kept by the monitor service. onCreate
 * binds the views; onResume either replays the service's current connection state or starts
 * connecting. updateConnectionState picks the screen. On the first successful connection after a
 * resume it also sets up the help-article client, the what's-new page, the phone-state permission
 * request, the pairing tooltip and the message check. The flags initialPhase, firstConnect,
 * slideAnimations and closedAbnormally carry state between these calls, and onClick sends button
 * taps to the stations, reconnect, help and message dialogs.
 */
package com.eldalix.android.obvera3g.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.PrefsHolder;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.communication.BEXmppConnection;
import com.eldalix.android.obvera3g.messaging.model.NewMessage;
import com.eldalix.android.obvera3g.messaging.request.MessageRequest;
import com.eldalix.android.obvera3g.otto.busevent.BusEvents;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;

import messaging.NewMessageCache;

import bottombar.BottomBarBinding;

import app.graphics.DeviceCapabilities;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import app.messaging.ArticleSync;
import app.messaging.ResponseHandler;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.dialog.PermissionRationaleDialog;
import app.dialog.PermissionListDialog;
import app.dialog.WebPageFragment;
import app.dialog.ConnectionErrorFragment;
import app.dialog.NewAppPromoFragment;
import app.dialog.WebViewFragment;

import app.wizard.WizardDialogFragment;

import listeners.DialogResolveProblem;

import app.monitor2.FlagConstants;
import app.monitor2.MonitorScheduler;

import app.ui.screens.BaseConnectionActivity;
import app.ui.screens.DialogButtonListener;
import app.ui.screens.MainDismissListener;
import app.ui.screens.LicenseResultCallback;
import app.ui.screens.MainActivityRunnable;

import messageapi.MessageApiClient;

import app.api.ArticleApi;
import app.api.ApiHolder;

import app.callbacks.AppPrefs;
import app.callbacks.LaunchStats;

import app.monitor.MonitorStatus;

import app.permissions.PermissionUtils;

import app.dispatch.Analytics;
import app.dispatch.ServiceState;

import app.tooltip.TooltipBuilder;
import app.tooltip.Position;
import tooltip.TooltipView;

import app.ui.LoveFunctionFragment;

import app.ui.ActivityViewHelper;

import app.util.DeviceUtils;
import app.util.TimeFormatter;

import shared.SharedStateSingleton;

import res.PopupMenuHelper;
import res.MenuEntry;
import res.MenuEntryImpl;

/**
 * Main screen with the "Baby Station" and "Parent Station" buttons.
 */
public class MainActivity extends BaseConnectionActivity {

    public static final int DEFAULT_STATE = 0;

    static {
        // Triggers initialization of the AppCompat classes
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public Toolbar toolbar;
    public ViewSwitcher viewSwitcher;
    public TextView connectionState;
    public ViewGroup boxButtons;
    public LinearLayout connectionBox;
    public LinearLayout errorBox;
    public ImageButton newMessageButton;
    public LinearLayout boxMain;
    public ImageView logo;
    public Animation messageAnimation;
    public Animation loveAnimation;
    public ImageView loveButton;
    public ProgressBar progressBar;
    public ProgressBar reconnectProgress;
    public Button reconnectButton;
    /**
     * Holds the HTML message dialog shown last, so that a new tap on the message button dismisses
     * it before opening a fresh one.
     */
    public WebViewFragment webViewFragment;
    /**
     * Cached welcome wizard, found again by the tag "wizard" when null and cleared when
     * updateConnectionState removes the wizard.
     */
    public WizardDialogFragment wizardFragment;
    /**
     * Anchor view for the popup menu; onCreateOptionsMenu moves it up by the toolbar height when
     * the popup is first built.
     */
    public Button menuFakeButton;
    /**
     * Built once, on the first onCreateOptionsMenu call that finds no popup; later calls only
     * toggle it, and the main-menu action opens it.
     */
    public PopupMenuHelper popupMenu;
    /**
     * True while the connecting or error view is shown. showConnecting and onResume set it and
     * showMainScreen clears it; updateConnectionState uses it to decide whether updates reach the
     * base class.
     */
    public boolean initialPhase = true;
    /**
     * Chooses whether showMainScreen slides the ViewSwitcher. Each connected update first sets it
     * to false, and only a completed first-connect setup sets it back to true.
     */
    public boolean slideAnimations;

    /**
     * Starts true. onResume sets it to false when the monitor service is not running, which lets
     * the next connected update run its one-time setup block once and set it back to true.
     */
    public boolean firstConnect = true;
    /**
     * Computed on each resume from the "close_normally" preference and whether the service runs.
     * When true, the main screen shows the system-kill dialog once and then resets the flag.
     */
    public boolean closedAbnormally = false;
    // Set once the connection-help dialog was closed: from then on no connection-lost dialog.
    public boolean skipConnectionDialog;

    // Permission management
    public MainDismissListener dismissListener;

    /**
     * Created in onCreate with a LicenseResultCallback; refresh() is called once READ_PHONE_STATE
     * is granted, or when the permission request is not needed.
     */
    public BottomBarBinding bottomBarBinding;

    /**
     * Builds the screen in a fixed order: locale override, permission listener, orientation,
     * layout and view lookups, click bindings, and finally the delayed start when the startup flag
     * is set.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.bottomBarBinding = new BottomBarBinding(this, new LicenseResultCallback(this));
        // The language is forced only when the startup flag is set and the launching intent
        // carries a "locale" extra.
        if (FlagConstants.startupFlag && getIntent().hasExtra("locale")) { // force specific language
            String languageToLoad = getIntent().getStringExtra("locale");
            final Resources res = getApplicationContext().getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = new Configuration();

            // "zh_CN" maps to simplified Chinese and "zh" to traditional Chinese. Any other value
            // is used as the language, for example "de" gives new Locale("de").
            if (languageToLoad.equals("zh_CN")) {
                conf.locale = Locale.SIMPLIFIED_CHINESE;
            } else if (languageToLoad.equals("zh")) {
                conf.locale = Locale.TRADITIONAL_CHINESE;
            } else {
                conf.locale = new Locale(languageToLoad);
            }

            // Both the application's resources and the system resources get the new configuration,
            // so strings read later from either follow the forced language.
            res.updateConfiguration(conf, dm);
            Resources.getSystem().updateConfiguration(conf,
                    getBaseContext().getResources().getDisplayMetrics());

            // The default locale comes from the lang_code string of the resources just updated,
            // not from the raw extra.
            Locale.setDefault(new Locale(getString(R.string.lang_code)));
        }

        // Below Android M this listener stays null; onRequestPermissionsResult only uses it on M
        // and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            dismissListener = new MainDismissListener(this, 0);

        // Phones are locked to portrait. Tablets keep their orientation and are reset to
        // unspecified after a permission result.
        if (!DeviceUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_main);

        ActivityViewHelper.apply(this, getWindow().getDecorView());

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar stays hidden during connecting and error states; showMainScreen shows it.
        getSupportActionBar().hide();
        viewSwitcher = findViewById(R.id.viewSwitcher);

        connectionState = findViewById(R.id.connectionState);
        progressBar = findViewById(R.id.progressBar);
        reconnectProgress = findViewById(R.id.progressBarReconnect);
        reconnectButton = findViewById(R.id.reconnectButton);
        errorBox = findViewById(R.id.errorBox);
        boxButtons = findViewById(R.id.boxButtons);
        connectionBox = findViewById(R.id.connectionBox);
        newMessageButton = findViewById(R.id.newMessage);
        messageAnimation = AnimationUtils.loadAnimation(this, R.anim.message_animation);
        loveAnimation = AnimationUtils.loadAnimation(this, R.anim.message_love_animation);
        boxMain = findViewById(R.id.boxMain);
        logo = findViewById(R.id.logo);
        loveButton = findViewById(R.id.imageViewLove);

        TextView tvErrorConnDesc = findViewById(R.id.tvErrorConnectionDesc);
        // Joins the two parts of the no-connection message with a single space.
        tvErrorConnDesc.setText(getString(R.string.error_internet_connection_is_not_available) + " " + getString(R.string.error_internet_connection_is_not_available_part2));

        menuFakeButton = findViewById(R.id.btn_menu_fake);

        // Tints the reconnect spinner with the connection-button color using SRC_IN.
        reconnectProgress.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.initial_connection_buttons), PorterDuff.Mode.SRC_IN);

        // Only the views usable in the connecting and error states are bound here; the station and
        // message buttons are bound in showMainScreen.
        bindClickListener(R.id.reconnectButton);
        bindClickListener(R.id.helpButton);
        bindClickListener(R.id.imageViewLove);

        // With the startup flag set, the connecting view appears at once and MainActivityRunnable
        // with argument 0 runs after 3500 ms. onResume returns early under the same flag, so it
        // does not start a connection itself.
        if (FlagConstants.startupFlag) {
            showConnecting();
            new Handler().postDelayed(new MainActivityRunnable(this, 0), 3500L);
        }
    }

    /**
     * Inflates the toolbar menu and, on the first call only, builds the custom popup menu that the
     * main-menu action opens.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        // The demo settings entry becomes visible only when its flag is set.
        if (FlagConstants.showDemoSettings) {
            MenuItem menuItem = menu.findItem(R.id.action_demo_settings);
            menuItem.setVisible(true);
        }

        // Nothing is built while the activity is finishing. An existing popup is toggled with
        // false instead of being rebuilt, so the anchor shift below is applied only once.
        if (!isFinishing()) {
            if (popupMenu != null && popupMenu.popup != null) {
                popupMenu.toggle(false);
            } else {
                menuFakeButton.setY(menuFakeButton.getY() - toolbar.getHeight());

                // Two entries, recommend (actionId 2) added before help (actionId 1); the
                // actionIds let the shared LicenseResultCallback tell them apart.
                List<MenuEntry> entries = new ArrayList<>();
                MenuEntry item1 = new MenuEntryImpl(getString(R.string.action_help), R.drawable.ic_action_submenu_help);
                MenuEntry item2 = new MenuEntryImpl(getString(R.string.button_recommend), R.drawable.ic_action_submenu_recommend);

                item1.actionId = 1;
                item2.actionId = 2;

                entries.add(item2);
                entries.add(item1);

                LicenseResultCallback submenuListener = new LicenseResultCallback(this);
                SharedStateSingleton sharedState = new SharedStateSingleton();

                // The popup is anchored to the fake menu button and offset by -20 horizontally and
                // 25 vertically.
                popupMenu = new PopupMenuHelper(this, menuFakeButton, entries, submenuListener, true, null);
                popupMenu.xOffset = -20;
                popupMenu.yOffset = 25;
                popupMenu.state = sharedState;
            }
        }

        // Returning true keeps the menu displayed.
        return true;

    }

    /**
     * popupMenu is only set by onCreateOptionsMenu, so the main-menu case depends on that having
     * built it. Demo settings only records an analytics event, and unknown items go to super.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_main_menu: {
                popupMenu.open();
                return true;
            }
            case R.id.action_activity_log: {
                startActivity(new Intent(this, ActivityLogListActivity.class));
                return true;
            }
            case R.id.action_demo_settings: {
                Analytics.track("menu_press", "main_demo_settings");
                return true;
            }
            case R.id.action_manage_devices: {
                startActivity(new Intent(this, ManageDeviceActivity.class));
                TimeFormatter.setTransitionIn(this);
                Analytics.track("menu_press", "main_manage_devices");
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Each tap is dispatched by view id; the station and message buttons only receive taps after
     * showMainScreen binds them.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonBabyStation: {

                // && binds tighter than ||, so this reads (premiumUnlocked && !initialized) ||
                // loggingEnabled.
                if (MyApp.premiumUnlocked && !MyApp.initialized || MyApp.loggingEnabled) {
                    Date installDate = DeviceUtils.getInstallDate(getPackageManager(), getPackageName());
                    // 24 * 2 * 3600 * 1000 = 172,800,000 ms.
                    long ms = 24L * 2 * 3600 * 1000; // 2 days

                    // When the install date is known and more than two days old, the rate dialog
                    // is shown instead of opening the baby station. A null date skips this check.
                    if (installDate != null && System.currentTimeMillis() - installDate.getTime() > ms) {
                        DeviceUtils.showRateDialog(getSupportFragmentManager());
                        return;
                    }
                }

                // On M and above, if permissions are missing, the permission list dialog is shown
                // and the baby station is not started.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PermissionListDialog.isPermissionMissing(this)) {
                    MonitorScheduler.resetDelay();
                    PermissionListDialog dialogFragment = new PermissionListDialog();
                    dialogFragment.show(getSupportFragmentManager(), "permissionListDialog");
                    TimeFormatter.setTransitionIn(this);
                    return;
                }

                startActivity(new Intent(this, BabyStationActivity.class));
                TimeFormatter.setTransitionOut(this);
                Analytics.track("button_press", "main_BabyStation");
                break;
            }
            case R.id.buttonParentStation: {

                startActivity(new Intent(this, PSSelectDeviceActivity.class));
                TimeFormatter.setTransitionOut(this);
                Analytics.track("button_press", "main_ParentStation");
                break;
            }
            // With connectivity, the monitor service is started and the connecting view appears.
            // Without it, the spinner replaces the button and MainActivityRunnable with argument 1
            // runs after 1000 ms.
            case R.id.reconnectButton: {
                if (DeviceCapabilities.hasConnectivity(this)) {
                    connectToServer();
                    showConnecting();
                    Analytics.track("button_press", "main_Reconnect");
                } else {
                    reconnectProgress.setVisibility(View.VISIBLE);
                    reconnectButton.setVisibility(View.INVISIBLE);

                    new Handler().postDelayed(new MainActivityRunnable(this, 1), 1000L);
                }

                break;
            }
            // An existing help dialog is found by its tag and is shown only when not already
            // added, so repeated taps do not stack dialogs.
            case R.id.helpButton: {
                MainDismissListener dismiss = new MainDismissListener(this, 1);

                ConnectionErrorFragment fragment = (ConnectionErrorFragment) getSupportFragmentManager().findFragmentByTag("fragment_initial_connection_error");
                if (fragment == null) {
                    fragment = new ConnectionErrorFragment();
                    fragment.setArguments(new Bundle());
                }

                if (!fragment.isAdded()) {
                    fragment.dismissListener = dismiss;
                    fragment.show(getSupportFragmentManager(), "fragment_initial_connection_error");
                }
                break;
            }
            // Acts only when the message cache holds a message; it opens the love dialog for that
            // message's id and hides the heart button.
            case R.id.imageViewLove: {
                if (MyApp.getMessageHelper().getNewMessage() != null) {
                    showLoveFunction(MyApp.getMessageHelper().getNewMessage().getId());
                    hideLoveButton();
                }
                break;
            }
            // HTML messages open a web dialog with id, title and url, replacing any earlier one.
            // EMAIL messages open the promo dialog with message_id. Other types do nothing.
            case R.id.newMessage: {
                if (MyApp.getMessageHelper().getNewMessage() != null) {
                    NewMessage newMessage = MyApp.getMessageHelper().getNewMessage();

                    if (newMessage.getType().equals(NewMessage.TYPE_HTML)) {
                        if (webViewFragment != null) {
                            webViewFragment.dismiss();
                            webViewFragment = null;
                        }

                        WebViewFragment fragment = new WebViewFragment();
                        Bundle args = new Bundle();
                        args.putString("id", newMessage.getId());
                        args.putString("title", newMessage.getTitle());
                        args.putString("url", newMessage.getUrl());
                        fragment.setArguments(args);
                        webViewFragment = fragment;
                        webViewFragment.show(getSupportFragmentManager(), "newMessage");
                    } else if (newMessage.getType().equals(NewMessage.TYPE_EMAIL)) {
                        Bundle args = new Bundle();
                        args.putString("message_id", newMessage.getId());
                        NewAppPromoFragment promoFragment = new NewAppPromoFragment();
                        promoFragment.setArguments(args);
                        promoFragment.show(getSupportFragmentManager(), "NewAppPromoFragment");
                    }
                }
                break;
            }
        }
    }


    /**
     * Only status -1 switches to the error view; all other statuses are ignored here.
     */
    public void onEventMainThread(BusEvents.InitializationManagerStatus evt) {
        if (evt.status == -1) {
            showConnectionError();
            return;
        }
    }

    /**
     * Either replays the service's live connection state or starts a new connection, unless the
     * startup flag hands startup to the delayed runnable from onCreate.
     */
    @Override
    public final void onResume() {
        // Evaluated before super.onResume: the app counts as closed abnormally when
        // "close_normally" is not true and the monitor service is not running.
        closedAbnormally = !AppPrefs.getInstance(this).getBoolean("close_normally") && !MonitorService.running;
        super.onResume();
        // Resets the lock counter on MyApp on every resume.
        MyApp.lock.count = 0;
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        if (FlagConstants.startupFlag)
            return;

        // A stopped service means a later connected update must run the first-connect setup again.
        if (!MonitorService.running) {
            firstConnect = false;
        }

        // When the service is already online, its last state, connection phase and retry count are
        // copied into a new BEXmppConnection and passed to updateConnectionState as if an update
        // had just arrived.
        if (MonitorService.xmppConnection != null && MonitorService.xmppConnection.isOnline()) {
            updateConnectionState(new BEXmppConnection(MonitorService.xmppConnection.lastState, MonitorService.xmppConnection.connectionPhase, MonitorService.xmppConnection.retryCount));
            DeviceUtils.markSeen(this);
        } else {
            // The connection is not online, so updates are held back from the base class until the
            // main screen is shown.
            initialPhase = true;

            boolean isOnline = DeviceCapabilities.hasConnectivity(this);
            if (isOnline) {
                showConnecting();

                androidx.activity.b_2 connectRunnable = new androidx.activity.b_2(this, 14);
                // On Android P and above, the importance of the first entry in the running-process
                // list decides the timing: 100 or lower runs the connect runnable now, anything
                // higher posts it on the toolbar after 150 ms. A null list runs nothing. Below P
                // it always runs at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    ActivityManager mActivityManager = (ActivityManager) MyApp.appContext.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningAppProcessInfo> processInfoList = mActivityManager.getRunningAppProcesses();
                    if (processInfoList != null) {
                        int importance = processInfoList.get(0).importance;
                        if (importance <= 100) {
                            connectRunnable.run();
                        } else {
                            toolbar.postDelayed(connectRunnable, 150L);
                        }
                    }
                } else {
                    connectRunnable.run();
                }
            } else {
                // Without connectivity the error view is shown straight away and no connection is
                // attempted.
                showConnectionError();
            }
        }
    }

    /**
     * Replacing the stored intent makes the afterCrash check in updateConnectionState see the
     * newest extras.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (FlagConstants.startupFlag)
            return;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    /**
     * A tooltip still on screen is laid out again with its own gravity after the configuration
     * change.
     */
    @Override
    public final void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        if (DeviceUtils.tooltip != null && DeviceUtils.tooltip.isShown()) {
            DeviceUtils.tooltip.update(DeviceUtils.tooltip.gravity);
            return;
        }

    }

    /**
     * Central handler for connection updates: it picks the screen and, on connected updates, runs
     * the setup and the wizard or main-screen logic.
     */
    @Override
    public final void updateConnectionState(BEXmppConnection obj) {
        // Updates that arrive while the activity is finishing are dropped before any view is
        // touched.
        if (isFinishing())
            return;

        // While initialPhase is true, the base class never sees connection updates. Only an
        // update after more than one retry acts here, by showing the error screen and disconnecting.
        // showMainScreen clears the flag, and from then on updates go to super.
        if (initialPhase) {
            // For example, an update with retries 2 shows the error view and disconnects; retries
            // 0 or 1 changes nothing.
            if (obj.retries > 1) {
                showConnectionError();
                MonitorService.disconnect();
            }
        } else {
            super.updateConnectionState(obj);
        }

        // Only state 3 counts as connected; other states are handled only by the initial-phase
        // check or super above.
        boolean isConnected = (obj.state == 3);
        if (isConnected) {
            boolean hasRemoteConnectedDevices = MonitorStatus.hasMutualContacts();
            boolean isServiceRunningAndOnline = MonitorService.running && MonitorService.xmppConnection.isOnline();

            // Reset first, so that a showMainScreen later in this call switches without animation
            // unless the setup block below finishes.
            slideAnimations = false;
            // The setup runs only when firstConnect is false, the monitor exists, the service is
            // running and online, and mutual contacts exist. It sets firstConnect to true at once,
            // so it runs at most once per reset.
            if (!firstConnect && MonitorService.monitor != null && isServiceRunningAndOnline && hasRemoteConnectedDevices) {
                // connection with server successful
                firstConnect = true;

                ArticleSync articleSync = MyApp.helpCenter;
                // The help center's own context supplies the certificate resource and the
                // preferences read below.
                Context syncContext = articleSync.context;
                // Loads the bundled certificate into a trust manager
                try {
                    // An IllegalStateException here is not in the catch list, so it leaves this
                    // method; the four checked exceptions are caught.
                    Certificate certificate = CertificateFactory.getInstance("X.509")
                            .generateCertificate(syncContext.getResources().openRawResource(R.raw.appsupport_cert));
                    KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                    keyStore.load(null, null);
                    keyStore.setCertificateEntry("ca", certificate);
                    TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    trustManagerFactory.init(keyStore);
                    TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                    if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                        throw new IllegalStateException("Unexpected default trust managers:"
                                + Arrays.toString(trustManagers));
                    }
                } catch (CertificateException | NoSuchAlgorithmException | KeyStoreException | IOException e) {
                }
                // The client waits at most 20 seconds to connect and does not retry failed
                // connections.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(20000L, TimeUnit.MILLISECONDS)
                        .retryOnConnectionFailure(false)
                        .build();
                // The base URL can be overridden with the system property "obvera.supportUrl"; the
                // result is stored in ApiHolder.api for shared use.
                ApiHolder.api = new Retrofit.Builder()
                        .baseUrl(System.getProperty("obvera.supportUrl", "https://support.vendor.example/restricted-api/"))
                        .client(client)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(ArticleApi.class);
                // Sends the stored "hash" (empty when absent) with the sync version;
                // ResponseHandler code 0 hands the reply to the article sync.
                String hash = AppPrefs.getInstance(syncContext).preferences.getString("hash", "");
                ApiHolder.api.fetchArticles(articleSync.version, hash).enqueue(new ResponseHandler(0, articleSync, null));

                connectionState.announceForAccessibility(getString(R.string.accessibility_server_connected));

                // What's new?
                AppPrefs.getInstance(getBaseContext());
                LaunchStats launchStats = AppPrefs.launchStats;

                String lang = getResources().getString(R.string.lang_code);
                // TRUE_FLAG picks one of two help pages, and the current lang_code is appended to
                // either one.
                String helpLink = FlagConstants.TRUE_FLAG ? "http://help.vendor.example/help/apphelp.php?name=new_4.2.0&appName=dmandroid&modern=1&lang=" + lang : "http://help.vendor.example/help/apphelp.php?name=new_4.8.0&appName=b3gandroid&modern=1&lang=" + lang;

                // For example, an upgrade from version code 90 to 97 shows the page, while 92 to
                // 97 or 90 to 98 do not.
                if (launchStats.upgraded && launchStats.versionChanged) {
                    if (launchStats.lastVersionCode < 92 && launchStats.versionCode == 97 && FlagConstants.TRUE_FLAG) {
                        final String title = getResources().getString(R.string.whats_new);
                        String url = helpLink;

                        WebPageFragment whatsNewFragment = new WebPageFragment();
                        Bundle args = new Bundle();
                        args.putString("title", title);
                        args.putString("url", url);
                        whatsNewFragment.setArguments(args);
                        whatsNewFragment.show(getSupportFragmentManager(), "whatsnewMessage");

                        // Clearing versionChanged keeps the page from showing again for the same
                        // launch stats.
                        launchStats.versionChanged = false;
                    }
                }

                // For an uninitialized app in permission mode 2 on M and above without
                // READ_PHONE_STATE (checkSelfPermission 0 means granted), the orientation is
                // locked and the permission requested; every other path refreshes the bottom bar
                // right away.
                if (!MyApp.initialized) {
                    if (FlagConstants.permissionMode == 2) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != 0) {
                            MonitorScheduler.resetDelay();
                            // The lock keeps the orientation fixed during the request;
                            // onRequestPermissionsResult releases it on tablets.
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                            PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE});
                        } else {
                            this.bottomBarBinding.refresh();
                        }
                    } else {
                        this.bottomBarBinding.refresh();
                    }
                }

                // On first launch the pairing tooltip is shown once; the global preference
                // "tooltip_pair_another_device" records that it was shown.
                if (launchStats.firstLaunch) {
                    AppPrefs.getInstance(this);
                    PrefsHolder globalPrefsHolder = AppPrefs.globalPrefs;
                    AppPrefs globalPrefs = (AppPrefs) globalPrefsHolder.e;
                    if (!globalPrefs.preferences.getBoolean("tooltip_pair_another_device", false)) {
                        // If the manage-devices view does not exist yet, no tooltip is shown and
                        // the preference stays false, so a later connection can try again.
                        View anchorView = findViewById(R.id.action_manage_devices);
                        if (anchorView != null) {
                            // Tooltip below the manage devices action
                            TooltipBuilder builder = new TooltipBuilder(1001);
                            builder.ensureNotBuilt();
                            builder.anchorView = anchorView;
                            builder.position = Position.BOTTOM;
                            builder.ensureNotBuilt();
                            builder.closePolicy = 20;
                            builder.showTimeMillis = 0L;
                            builder.ensureNotBuilt();
                            builder.delayMillis = 800L;
                            builder.ensureNotBuilt();
                            builder.showArrow = false;
                            String tooltipText = getString(R.string.tooltip_pair_devices);
                            builder.ensureNotBuilt();
                            builder.text = tooltipText;
                            builder.ensureNotBuilt();
                            builder.defaultStyleRes = 0;
                            builder.styleRes = R.style.ToolTipLayoutCustomStyle;
                            int maxWidth = DeviceUtils.dp(250.0f);
                            builder.ensureNotBuilt();
                            builder.maxWidth = maxWidth;
                            builder.ensureNotBuilt();
                            builder.locked = true;
                            // The arrow stays only if it was already on and the position is not
                            // CENTER; here it ends up false.
                            builder.showArrow = builder.showArrow && builder.position != Position.CENTER;

                            // Kept in DeviceUtils.tooltip so onConfigurationChanged can lay it out
                            // again.
                            DeviceUtils.tooltip = new TooltipView(this, builder);
                            DeviceUtils.tooltip.show();

                            globalPrefs.putBoolean("tooltip_pair_another_device", true);
                        }
                    }
                }

                // check messages
                DeviceUtils.markSeen(this);

                // The current time is captured before the check and passed to the callback.
                long countdownTime = System.currentTimeMillis();
                NewMessageCache messageCache = MyApp.getMessageHelper();
                androidx.recyclerview.widget.MessageCheckCallback messageCallback = new androidx.recyclerview.widget.MessageCheckCallback(this, countdownTime);
                // NewMessageCache must have been initialized first; otherwise this throws a
                // RuntimeException.
                if (!NewMessageCache.initialized) {
                    throw new RuntimeException("Method Init() not called");
                }
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) NewMessageCache.context.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                // With no connected network, only the cached message is used: null calls
                // onNoMessage, otherwise the buttons update unless the activity is finishing.
                if (!(activeNetworkInfo != null && activeNetworkInfo.isConnected())) {
                    NewMessage message = NewMessageCache.getNewMessage();
                    if (message == null) {
                        messageCallback.onNoMessage();
                    } else if (!((MainActivity) messageCallback.activity).isFinishing()) {
                        ((MainActivity) messageCallback.activity).updateMessageButtons(message);
                    }
                } else {
                    // A missing check time reads as 0, so the elapsed time equals the current time
                    // and a check is due.
                    long sinceLastCheck = System.currentTimeMillis() - NewMessageCache.preferences.getLong("last_new_message_check_time", 0L);
                    // The server is asked only when the message was not recently read and more
                    // than checkInterval has passed; otherwise the cached message is used as
                    // above.
                    if (!NewMessageCache.wasRecentlyRead() && sinceLastCheck > NewMessageCache.checkInterval) {
                        MessageApiClient apiClient = new MessageApiClient(NewMessageCache.context);
                        MessageRequest request = new MessageRequest(NewMessageCache.appId, NewMessageCache.appVersion, NewMessageCache.languageCode, NewMessageCache.deviceModel, "android", NewMessageCache.installationId);
                        // ResponseHandler code 1 passes the reply to the message cache and to the
                        // callback.
                        apiClient.service.checkMessages(request).enqueue(new ResponseHandler(1, messageCache, messageCallback));
                    } else {
                        NewMessage message = NewMessageCache.getNewMessage();
                        if (message == null) {
                            messageCallback.onNoMessage();
                        } else if (!((MainActivity) messageCallback.activity).isFinishing()) {
                            ((MainActivity) messageCallback.activity).updateMessageButtons(message);
                        }
                    }
                }

                // Set only after the setup, so the showMainScreen call later in this update slides
                // the view in.
                slideAnimations = true;
            }

            // When the service is online but no mutual contacts exist, a non-cancelable welcome
            // wizard is shown, reused by its tag if already present. The early return keeps the
            // main screen hidden.
            if (MonitorService.monitor != null && isServiceRunningAndOnline && !hasRemoteConnectedDevices) {
                if (wizardFragment == null) {
                    wizardFragment = (WizardDialogFragment) getSupportFragmentManager().findFragmentByTag("wizard");

                    if (wizardFragment == null) {
                        // FIRST wizard
                        WizardDialogFragment fragment = new WizardDialogFragment();
                        Bundle args = new Bundle();
                        args.putBoolean("mIsWelcomeParingWizard", true);
                        fragment.setArguments(args);
                        wizardFragment = fragment;
                    }

                    if (!wizardFragment.isAdded()) {
                        wizardFragment.setCancelable(false); // no cancelling first wizard!
                        wizardFragment.show(getSupportFragmentManager(), "wizard");
                    }
                }
                return;
            }

            // Once contacts exist, any leftover wizard is removed. commitAllowingStateLoss lets
            // this happen even after the state has been saved.
            Fragment fDialogWizard = getSupportFragmentManager().findFragmentByTag("wizard");
            if (fDialogWizard != null) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(fDialogWizard);
                ft.commitAllowingStateLoss();
                wizardFragment = null;
            }

            boolean afterCrash = false;
            Intent intent = getIntent();
            // Only when both "afterCrash" and "isBabyStationRunning" are true is the baby station
            // reopened. Clearing the intent makes this happen once, and the main screen is
            // skipped.
            if (intent != null && intent.getExtras() != null && intent.getExtras().getBoolean("afterCrash") && intent.getExtras().getBoolean("isBabyStationRunning")) {
                Intent babyStationIntent = new Intent(this, BabyStationActivity.class);
                startActivity(babyStationIntent);
                afterCrash = true;
                setIntent(null);
            }

            if (!afterCrash) {
                showMainScreen();

                ServiceState.set("notchosenyet");

                // The system-kill dialog appears at most once per abnormal close because the flag
                // is cleared first.
                if (closedAbnormally) {
                    closedAbnormally = false;
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.fix_system_kill_app_title)
                            .setMessage(R.string.fix_system_kill_app_text)
                            .setPositiveButton(R.string.button_resolve, new DialogResolveProblem(this, 1))
                            .setNegativeButton(R.string.button_ignore, new DialogButtonListener(0))
                            .create().show();
                }
            }
        }
    }

    /**
     * Sends "action.XMPP.CONNECT" to this package's service, records the first process's
     * importance as a Crashlytics key, and starts the service as a foreground service on O and
     * above. Any exception is logged, not thrown.
     */
    public final void connectToServer() {
        Intent intent = new Intent("action.XMPP.CONNECT");
        intent.setPackage(getPackageName());

        TimeFormatter.logEvent("startForegroundServiceFrom", "MainActivity.connectToServer()");

        ActivityManager mActivityManager = (ActivityManager) MyApp.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = mActivityManager.getRunningAppProcesses();
        if (processInfoList != null) {
            long importance = processInfoList.get(0).importance;
            FirebaseCrashlytics.getInstance().setCustomKey("importance", importance);
        }
        // The importance is logged even when the activity is finishing, but the service is not
        // started then.
        if (isFinishing())
            return;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(this, intent);
            } else {
                this.startService(intent);
            }
        } catch (Exception e) {
            TimeFormatter.logException(e);
        }
    }

    /**
     * Clearing initialPhase here means later connection updates reach the base class.
     */
    public final void showMainScreen() {
        boxMain.setBackgroundResource(R.drawable.bs_background);
        logo.setImageResource(R.drawable.main_logo);
        errorBox.setVisibility(View.GONE);

        initialPhase = false;

        progressBar.setVisibility(View.INVISIBLE);

        // Animations are set explicitly in both cases, because showConnecting clears them and
        // slideAnimations decides whether this switch slides.
        if (!slideAnimations) {
            viewSwitcher.setOutAnimation(null);
            viewSwitcher.setInAnimation(null);
        } else {
            viewSwitcher.setInAnimation(this, com.google.android.material.R.anim.abc_slide_in_bottom);
            viewSwitcher.setOutAnimation(this, com.google.android.material.R.anim.abc_slide_out_top);
        }

        // Child 0 holds the connecting and error views and child 1 the buttons; showNext runs only
        // when child 0 is displayed.
        if (viewSwitcher.getDisplayedChild() == 0) {
            viewSwitcher.showNext();
        }
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        if (FlagConstants.TRUE_FLAG) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.app_name));
        } else {
            getSupportActionBar().setDisplayShowTitleEnabled(true);

            SpannableString str = new SpannableString(getString(R.string.app_name));
            // The "3G" part is colored only when its index is above 0. For example, in "Station
            // 3G" the index is 8 and characters 8 to 10 turn orange; a name that starts with "3G"
            // stays uncolored.
            int threeGIndex = getString(R.string.app_name).indexOf("3G");
            if (threeGIndex > 0) {
                int colorOrange = Color.parseColor("#FF7B23");
                ForegroundColorSpan fg = new ForegroundColorSpan(colorOrange);
                str.setSpan(fg, threeGIndex, threeGIndex + "3G".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            getSupportActionBar().setTitle(str);
        }

        getSupportActionBar().show();

        // Connect buttons
        bindClickListener(R.id.newMessage);
        bindClickListener(R.id.buttonBabyStation);
        bindClickListener(R.id.buttonParentStation);
        connectionState.setVisibility(View.GONE);
        boxButtons.setVisibility(View.VISIBLE);

        // The message buttons are refreshed from the cached message, if one exists.
        if (MyApp.getMessageHelper().getNewMessage() != null) {
            updateMessageButtons(MyApp.getMessageHelper().getNewMessage());
        }
    }

    /**
     * Puts back the connecting view without animation, hides the message and heart buttons, and
     * fades the status text in over 200 ms after a 1500 ms delay.
     */
    public final void showConnecting() {
        boxMain.setBackgroundResource(R.drawable.bs_background);
        logo.setImageResource(R.drawable.main_logo);

        initialPhase = true;
        errorBox.setVisibility(View.GONE);
        connectionBox.setVisibility(View.VISIBLE);
        getSupportActionBar().hide();
        progressBar.setVisibility(View.VISIBLE);
        if (viewSwitcher.getDisplayedChild() == 1) {
            viewSwitcher.setInAnimation(null);
            viewSwitcher.setOutAnimation(null);
            viewSwitcher.showPrevious();
        }
        hideMessageButton();
        hideLoveButton();
        connectionState.setVisibility(View.VISIBLE);

        connectionState.setAlpha(0f);
        connectionState.animate().setStartDelay(1500L).alpha(1f).setDuration(200);
    }

    /**
     * Shows the error look (error background, disabled logo) and closes any connection-lost
     * dialog, then swaps the connection box for the error box on child 0.
     */
    public final void showConnectionError() {
        boxMain.setBackgroundColor(ContextCompat.getColor(this, R.color.baby_station_initial_connection_error_background));
        logo.setImageResource(R.drawable.main_logo_disabled);

        getSupportActionBar().hide();
        if (viewSwitcher.getDisplayedChild() == 1) {
            viewSwitcher.showPrevious();
        }
        hideMessageButton();
        hideLoveButton();
        hideConnectionLostDialog();

        // Show Error

        connectionBox.setVisibility(View.GONE);
        errorBox.setVisibility(View.VISIBLE);
    }


    /**
     * A null message hides both buttons. The message's type picks the branch, but what is shown
     * depends on the message currently in the cache.
     */
    public final void updateMessageButtons(NewMessage message) {
        if (message == null) {
            hideLoveButton();
            hideMessageButton();
            return;
        }

        // A love message shows the animated heart only when the message button is not visible and
        // the cache holds a message; if the message button is visible, the heart is hidden
        // instead.
        if (message.getType().equals(NewMessage.TYPE_LOVE)) {
            if (newMessageButton.getVisibility() == View.VISIBLE) {
                hideLoveButton();
            } else if (MyApp.getMessageHelper().getNewMessage() != null) {
                loveAnimation.reset();
                loveButton.startAnimation(loveAnimation);
                loveButton.setVisibility(View.VISIBLE);
            }

            return;
        }

        if (MyApp.getMessageHelper().getNewMessage() != null) {
            // A recently read message shows the static "shown" icon without animation; an unread
            // one shows the "new" icon with the pulse animation. Both hide the heart.
            if (MyApp.getMessageHelper().wasRecentlyRead()) {
                hideLoveButton();
                messageAnimation.reset();
                newMessageButton.setImageResource(R.drawable.ic_message_shown);
                newMessageButton.clearAnimation();
                newMessageButton.setVisibility(View.VISIBLE);
            } else {
                hideLoveButton();
                messageAnimation.reset();
                newMessageButton.setImageResource(R.drawable.ic_message_new);
                newMessageButton.startAnimation(messageAnimation);
                newMessageButton.setVisibility(View.VISIBLE);
            }
        } else {
            hideMessageButton();
        }
    }

    /**
     * Also hides the heart, so both message indicators disappear together.
     */
    public final void hideMessageButton() {
        hideLoveButton();
        messageAnimation.reset();
        newMessageButton.clearAnimation();
        newMessageButton.setVisibility(View.GONE);
    }

    public final void hideLoveButton() {
        loveAnimation.reset();
        loveButton.clearAnimation();
        loveButton.setVisibility(View.GONE);
    }

    /**
     * A dialog found by its tag keeps the arguments it was created with, so the new messageId
     * applies only to a newly created one.
     */
    public final void showLoveFunction(String messageId) {
        LoveFunctionFragment fragment = (LoveFunctionFragment) getSupportFragmentManager().findFragmentByTag("fragment_love_function");
        if (fragment == null) {
            fragment = new LoveFunctionFragment();
            Bundle args = new Bundle();
            args.putString("newMessageId", messageId);
            fragment.setArguments(args);
        }

        if (!fragment.isAdded()) {
            fragment.show(getSupportFragmentManager(), "fragment_love_function");
        }
    }

    /**
     * Handles only READ_PHONE_STATE in permission mode 2 on M and above: a denial shows the
     * rationale dialog with the shared dismiss listener, and a grant refreshes the bottom bar.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (FlagConstants.permissionMode == 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Arrays.asList(permissions).contains(Manifest.permission.READ_PHONE_STATE)) {
                    boolean isPermissionGranted = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == 0;
                    if (!isPermissionGranted) {
                        PermissionRationaleDialog dialog = PermissionRationaleDialog.newInstance(Manifest.permission.READ_PHONE_STATE, false);
                        dialog.dismissListener = dismissListener;
                        dialog.show(getSupportFragmentManager(), "fragment_permission_rationale_tag");
                    } else {
                        bottomBarBinding.refresh();
                    }
                }
            }
        }

        // Tablets get their orientation released after the lock set before the request; phones
        // stay in portrait.
        if (DeviceUtils.isTablet(getApplicationContext())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }
}
