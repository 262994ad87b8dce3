/*
 * Sets up process-wide state when the application starts and exposes it through static fields that
 * other code reads directly. onCreate runs its steps in a fixed order: a security provider,
 * analytics, preferences and the help center, crash handling, the database layer, optional sample
 * data for screenshots, the session, the monitor timer, the app signature, and finally a
 * background task. The static getters lazily rebuild preferences and the message helper. Both read
 * appContext, and the message helper also reads sessionManager, so they work only after onCreate
 * has assigned those fields. onTerminate cancels the timer's pending stop callback and clears its
 * static state.
 */
package com.eldalix.android.obvera3g;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.media.SampleSession;

import androidx.fragment.app.SessionManager;
import androidx.multidex.MultiDexApplication;

import articles.ArticleCategory;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.eldalix.android.obvera3g.trial.R;

import obvera.core.RingerManager;

import crashreport.CrashReporter;

import database.DatabaseLog;
import app.database.Monitoring;

import dbconfig.DatabaseConfig;
import dbconfig.DatabaseDefinition;
import dbconfig.DatabaseRegistry;
import dbconfig.LogLevel;
import dbconfig.LogLevels;

import app.messaging.ArticleSync;

import messaging.NewMessageCache;

import java.security.Security;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import locking.LockObject;

import app.monitor2.CrashHandler;
import monitor.EventStore;
import app.monitor2.FlagConstants;
import app.monitor2.MonitorScheduler;

import notifications.Notifier;

import org.conscrypt.Conscrypt;

import app.callbacks.AppPrefs;

public class MyApp extends MultiDexApplication {

    public static boolean loggingEnabled = true;

    public static boolean initialized = false;

    /**
     * Assigned in onCreate from getApplicationContext. Both static getters below pass it on, so it
     * is null until onCreate has run.
     */
    public static Context appContext;
    public static SessionManager sessionManager;
    /**
     * Holds the first signing certificate of this package as its hex character string, or
     * "NOT_FOUND" when the package lookup fails.
     */
    public static String appSignature;
    /**
     * Built in onCreate on a Handler of the main thread; onTerminate removes its pending stop
     * callback.
     */
    public static MonitorScheduler monitorTimer;
    /**
     * Created on the first call to getMessageHelper and reused after that.
     */
    public static NewMessageCache messageHelper;
    public static RingerManager preferences;
    public static ArticleSync helpCenter;
    public static boolean premiumUnlocked = false;

    public static FirebaseAnalytics analytics;

    public static final LockObject lock = new LockObject();

    public static Notifier notifier;


    /**
     * Holds the handler that was installed before onCreate replaced it with CrashHandler;
     * CrashHandler is given this application, which keeps the old handler here.
     */
    public Thread.UncaughtExceptionHandler defaultExceptionHandler;

    @Override
    public final void onCreate() {
        super.onCreate();

        // Position 1 is the most preferred slot, so cryptographic and TLS lookups pick Conscrypt
        // ahead of the platform providers. It is inserted first so that every later startup step
        // already sees it.
        Security.insertProviderAt(Conscrypt.newProvider(), 1);
        analytics = FirebaseAnalytics.getInstance(this);
        notifier = new Notifier();
        appContext = getApplicationContext();
        // Needs appContext, so it must come after the assignment above.
        preferences = new RingerManager(appContext);

        // set up in-app help
        ArrayList<ArticleCategory> categories = new ArrayList<>();
        // A new list is created for each category, so no two categories receive the same list
        // object.
        ArrayList<String> articles = new ArrayList<>();
        articles.add("android-connection");
        categories.add(new ArticleCategory("Internet Connection", articles));
        articles = new ArrayList<>();
        articles.add("android-requirement");
        categories.add(new ArticleCategory("Requirements and compatibility", articles));
        articles = new ArrayList<>();
        articles.add("android-video");
        categories.add(new ArticleCategory("Video and sound", articles));
        articles = new ArrayList<>();
        articles.add("android-features");
        categories.add(new ArticleCategory("Features and beta testing", articles));
        articles = new ArrayList<>();
        articles.add("android-licensing");
        categories.add(new ArticleCategory("Licensing and purchases", articles));

        int language;
        // The help center's language value depends only on the DEVICE_LAYOUT flag.
        if (FlagConstants.DEVICE_LAYOUT) {
            language = 101;
        } else {
            language = 27;
        }

        helpCenter = new ArticleSync(appContext, categories, language);

        // crash reporting
        this.defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        CrashReporter.init(this, true);

        // set up the database layer and load the generated database holders
        DatabaseConfig builder = new DatabaseConfig(this);
        DatabaseConfig dbConfig = new DatabaseConfig(builder);
        LogLevel warnLevel = LogLevels.W;
        // The config is stored on FlowManager before any holder class is passed to it below.
        FlowManager.a = dbConfig;
        try {
            // The holder class is looked up by the name held in FlowManager.d. If the class or its
            // module is missing, a warning is logged and startup goes on without it.
            FlowManager.g(Class.forName(FlowManager.d));
        } catch (FlowManager.ModuleNotFoundException e) {
            DatabaseLog.log(warnLevel, e.getMessage(), null);
        } catch (ClassNotFoundException e) {
            DatabaseLog.log(warnLevel, "Could not find the default GeneratedDatabaseHolder", null);
        }
        Set holders = dbConfig.databaseHolders;
        if (!holders.isEmpty()) {
            // Each extra holder class listed in the config goes through the same call as the
            // default holder.
            for (Class holder : (Set<Class>) holders) {
                FlowManager.g(holder);
            }
        }
        if (dbConfig.openDatabasesOnInit) {
            DatabaseRegistry registry = FlowManager.b;
            Collection definitions = registry.databases.values();
            // Iterates over a copied list of the registered definitions, so opening a database
            // does not walk the live map view while it runs.
            for (Iterator iterator = new ArrayList<>(definitions).iterator(); iterator.hasNext(); ) {
                ((DatabaseDefinition) iterator.next()).openDatabase();
            }
        }

        if (FlagConstants.SCREENSHOT_MODE) {
            // Screenshot mode first calls the recording cleanup with a threshold of zero. It then
            // fills a fresh EventStore with fixed sample sessions whose names come from string
            // resources.
            Monitoring.deleteRecordingsOlderThan(0);
            EventStore store = new EventStore(6);
            String ps1 = appContext.getString(R.string.screenshots_ps_baby_girl_name);
            String ps2 = appContext.getString(R.string.screenshots_ps_baby_boy_name);
            String devName = appContext.getString(R.string.screenshots_bs_monitoring_device);

            new SampleSession(store, devName, ps1, true, 35, "12:42", 118);
            new SampleSession(store, devName, ps1, true, 20, "12:54", 56);
            new SampleSession(store, devName, ps2, false, 10, "7:11", 68);
            new SampleSession(store, devName, ps1, true, 4, "12:24", 104);
            new SampleSession(store, devName, ps2, false, 4, "0:18", 457);
            new SampleSession(store, devName, ps2, false, 3, "16:45", 38);
            // The calls that follow on this session begin with 2 and zero and end with 3 and zero,
            // with calls using 0 and 1 in between; shortSession below follows the same pattern.
            SampleSession longSession = new SampleSession(store, devName, ps1, true, 1, "19:44", 54);
            SampleSession.a(longSession, 2, 0L);
            SampleSession.a(longSession, 0, 1474000L);
            SampleSession.a(longSession, 1, 16000L);
            SampleSession.a(longSession, 0, 2285000L);
            SampleSession.a(longSession, 1, 28000L);
            SampleSession.a(longSession, 0, 8000L);
            SampleSession.a(longSession, 1, 12000L);
            SampleSession.a(longSession, 0, 7847000L);
            SampleSession.a(longSession, 1, 8000L);
            SampleSession.a(longSession, 0, 5051000L);
            SampleSession.a(longSession, 1, 10000L);
            SampleSession.a(longSession, 0, 11141000L);
            SampleSession.a(longSession, 1, 15000L);
            SampleSession.a(longSession, 0, 9000L);
            SampleSession.a(longSession, 1, 8000L);
            SampleSession.a(longSession, 0, 3634000L);
            SampleSession.a(longSession, 3, 0L);
            new SampleSession(store, devName, ps1, true, 2, "6:34", 130);
            SampleSession shortSession = new SampleSession(store, devName, ps1, true, 0, "12:44", 54);
            SampleSession.a(shortSession, 2, 0L);
            SampleSession.a(shortSession, 0, 14000L);
            SampleSession.a(shortSession, 1, 15000L);
            SampleSession.a(shortSession, 0, 1114000L);
            SampleSession.a(shortSession, 1, 28000L);
            SampleSession.a(shortSession, 0, 2172000L);
            SampleSession.a(shortSession, 3, 0L);

        }

        sessionManager = new SessionManager(appContext);
        // The session call runs only when the stored "login" value is a non-empty string.
        if (!((AppPrefs) sessionManager.d).getString("login").isEmpty()) {
            sessionManager.j();
        }

        // monitor timer
        Handler h = new Handler();
        monitorTimer = new MonitorScheduler(h);

        try {
            // Only the first entry of the signatures array is used.
            appSignature = getPackageManager()
                    .getPackageInfo(appContext.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toCharsString();
        } catch (PackageManager.NameNotFoundException e) {
            appSignature = "NOT_FOUND";
        }

        // The task runs on its own thread, so onCreate returns without waiting for it.
        new Thread(new androidx.activity.PostedTask(this, 16)).start();
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public final void onTerminate() {
        // Android calls onTerminate only in emulated process environments, so this cleanup does
        // not run on production devices.
        super.onTerminate();

        // Skipped when no timer was created.
        MonitorScheduler timer = monitorTimer;
        if (timer != null) {
            // Removes only the pending stopRunnable posted on the timer's own handler; any other
            // callbacks on that handler stay queued.
            timer.handler.removeCallbacks(timer.stopRunnable);
            // Also clears the static state, so a later timer in the same process starts from zero
            // with no screen.
            MonitorScheduler.lastActivityMillis = 0L;
            MonitorScheduler.scheduled = false;
            MonitorScheduler.currentActivity = null;
        }
    }

    /**
     * Returns the instance built in onCreate, or builds a new one from appContext when the field
     * is null.
     */
    public static RingerManager getPreferences() {
        if (preferences == null) {
            preferences = new RingerManager(appContext);
        }
        return preferences;
    }

    /**
     * Built once, from sessionManager's e value and two string resources read at the first call.
     * Later calls return the same instance even if those values change. Calling it before onCreate
     * throws a NullPointerException when sessionManager is dereferenced.
     */
    public static NewMessageCache getMessageHelper() {
        if (messageHelper == null) {
            messageHelper = new NewMessageCache(appContext, (String) sessionManager.e, appContext.getString(R.string.app_package_name_for_messages), appContext.getString(R.string.lang_code));
        }
        return messageHelper;
    }

}
