/*
 * Works out why the device is or is not online and reports it as an integer result code plus a
 * NetworkSnapshot, posted through ResultDispatcher.postResult to the DispatchCallback it was built
 * with. run() first collects connectivity and Wi-Fi state, a TCP probe, the outcome of an XMPP
 * connection attempt started by an intent, and several telephony and settings flags. It then walks
 * a fixed decision order to pick a code. Code 7 is not posted here: when the probe succeeds but
 * XMPP is not connected, a CSV download is enqueued, and ConfigCallback later posts 7 through this
 * object's dispatcher and target. Because run() sleeps and blocks on a socket for seconds, it is
 * meant for a background thread.
 */
package app.connection;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.service.MonitorService;

import app.webrtc.SessionFlags;
import app.webrtc.XmppConnectionManager;

import app.graphics.DeviceCapabilities;

import app.callbacks.DispatchCallback;

import androidx.core.content.ContextCompat;
import app.monitor2.AppConfig;
import app.util.TimeFormatter;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class NetworkStateChecker implements Runnable
{
    /**
     * ConfigCallback reaches this field through the secondary dispatcher, so its code 7 is posted
     * on the same Handler as the codes from run().
     */
    public final ResultDispatcher dispatcher;
    /**
     * Gets every code that run() posts, and code 7 from ConfigCallback.
     */
    public final DispatchCallback target;


    public NetworkStateChecker(ResultDispatcher resultDispatcher, DispatchCallback dispatchCallback) {
        this.dispatcher = resultDispatcher;
        this.target = dispatchCallback;
    }

    @Override
    public final void run() {
        final ResultDispatcher dispatcher = this.dispatcher;
        // dispatcher must be the activity variant, since its payload is used as a Context throughout.
        final boolean networkAvailable = DeviceCapabilities.hasConnectivity((Context)dispatcher.payload);
        final Object payload = dispatcher.payload;
        final boolean onWifi = DeviceCapabilities.isOnWifi((Context)payload);
        boolean internetReachable;
        boolean xmppConnected;
        boolean online;
        // Without connectivity, the probe, the service start and the XMPP wait are all skipped,
        // leaving internetReachable, xmppConnected and online false.
        if (networkAvailable) {
            internetReachable = false;
            // Probe a public DNS server to tell whether the internet is reachable
            try {
                final Socket socket = new Socket();
                // Times out after 5000 ms; a refusal, a timeout or an unresolvable host raises
                // IOException, which leaves internetReachable false.
                socket.connect(new InetSocketAddress(app.monitor2.AppConfig.connectivityHost, app.monitor2.AppConfig.connectivityPort), 5000);
                socket.close();
                internetReachable = true;
            }
            catch (final IOException ex) {}
            if (internetReachable) {
                final Intent intent = new Intent("action.XMPP.CONNECT");
                // setPackage limits delivery of the CONNECT intent to this app's own components.
                intent.setPackage(MyApp.appContext.getPackageName());
                TimeFormatter.log("startForegroundServiceFrom", "InternetConnectionCheckManager.findSolutionForConnectionProblem()");
                final Context context = (Context)payload;
                // From Android O a background app must use startForegroundService to start a
                // service, and that service then has to call startForeground; earlier versions use
                // plain startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ContextCompat.startForegroundService(context, intent);
                }
                else {
                    context.startService(intent);
                }
                try {
                    // A fixed two-second pause comes before MonitorService.xmppConnectionManager
                    // is read; if it is still null after that, the XMPP and online flags are
                    // reported false rather than waited for.
                    Thread.sleep(2000L);
                }
                catch (final InterruptedException ex2) {}
                final XmppConnectionManager manager = MonitorService.xmppConnectionManager;
                if (manager != null) {
                    // Wait until the service has finished its connection attempt
                    SessionFlags sessionFlags;
                    // Polls every second with no upper limit, so this thread stays blocked until
                    // the manager marks its attempt as finished (active).
                    while (true) {
                        sessionFlags = manager.connectionState;
                        if (sessionFlags.active) {
                            break;
                        }
                        try {
                            Thread.sleep(1000L);
                        }
                        catch (final InterruptedException ex3) {}
                    }
                    // Both flags come from the state observed at the moment active became true.
                    xmppConnected = sessionFlags.enabled;
                    online = sessionFlags.owner.isOnline();
                }
                else {
                    xmppConnected = false;
                    online = false;
                }
            }
            else {
                xmppConnected = false;
                online = false;
            }
        }
        else {
            internetReachable = false;
            xmppConnected = false;
            online = false;
        }
        final Context context = (Context)payload;
        boolean mobileRoaming;
        try {
            // Network type 0 is ConnectivityManager.TYPE_MOBILE; if getNetworkInfo returns null,
            // the NullPointerException is caught and mobileRoaming becomes false.
            final NetworkInfo networkInfo = ((ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(0);
            mobileRoaming = networkInfo.isConnected() && networkInfo.isRoaming();
        }
        catch (final Exception ex4) {
            mobileRoaming = false;
        }
        final Context context2 = (Context)payload;
        boolean airplaneMode;
        try {
            airplaneMode = (Settings.Global.getInt(context2.getContentResolver(), "airplane_mode_on", 0) != 0);
        }
        catch (final Exception ex5) {
            airplaneMode = false;
        }
        final Context context3 = (Context)payload;
        boolean dataRoamingEnabled;
        try {
            dataRoamingEnabled = (Settings.Global.getInt(context3.getContentResolver(), "data_roaming", 0) == 1);
        }
        catch (final Exception ex6) {
            dataRoamingEnabled = false;
        }
        final Context context4 = (Context)payload;
        boolean mobileDataEnabled;
        try {
            // Defaults to 1, so an absent mobile_data setting counts as enabled, while an
            // exception still gives false; a false here leads to code 1 in both branches below.
            mobileDataEnabled = (Settings.Global.getInt(context4.getContentResolver(), "mobile_data", 1) == 1);
        }
        catch (final Exception ex7) {
            mobileDataEnabled = false;
        }
        final Context context5 = (Context)payload;
        boolean networkRoaming;
        try {
            networkRoaming = ((TelephonyManager)context5.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).isNetworkRoaming();
        }
        catch (final Exception ex8) {
            networkRoaming = false;
        }
        // Built once before the decision, so each posted code carries the same facts; the
        // constructor takes internetReachable fifth, not in the order the values were gathered.
        final NetworkSnapshot networkSnapshot = new NetworkSnapshot(networkAvailable, onWifi, xmppConnected, online, internetReachable, mobileRoaming, airplaneMode, dataRoamingEnabled, mobileDataEnabled);
        final DispatchCallback target = this.target;
        // Being online wins regardless of the other flags and gives code 0.
        if (online) {
            ResultDispatcher.postResult(dispatcher, target, 0, networkSnapshot);
            return;
        }
        if (!networkAvailable) {
            // Without connectivity the checks run in this order: airplane mode (2), mobile data
            // off (1), roaming without data roaming (3), otherwise 4. For example, airplane mode
            // on with mobile data off yields 2, because airplane mode is tested first.
            if (airplaneMode) {
                ResultDispatcher.postResult(dispatcher, target, 2, networkSnapshot);
                return;
            }
            if (!mobileDataEnabled) {
                ResultDispatcher.postResult(dispatcher, target, 1, networkSnapshot);
                return;
            }
            if (networkRoaming && !dataRoamingEnabled) {
                ResultDispatcher.postResult(dispatcher, target, 3, networkSnapshot);
                return;
            }
            ResultDispatcher.postResult(dispatcher, target, 4, networkSnapshot);
            return;
        }
        else {
            // With connectivity but not online, a connected XMPP session gives 5 on Wi-Fi and 6
            // otherwise.
            if (xmppConnected) {
                if (onWifi) {
                    ResultDispatcher.postResult(dispatcher, target, 5, networkSnapshot);
                    return;
                }
                ResultDispatcher.postResult(dispatcher, target, 6, networkSnapshot);
                return;
            }
            if (internetReachable) {
                // Fetch the localized hint text; the callback reports the result
                final ConfigHolder configHolder = new ConfigHolder();
                // The secondary dispatcher carries this checker and the snapshot, so
                // ConfigCallback can set the snapshot's message and post code 7 through
                // this.dispatcher and this.target; run() returns without posting anything itself.
                new OkHttpClient().newCall(new Request.Builder().url(AppConfig.csvUrl).build()).enqueue(new ConfigCallback(configHolder, new ResultDispatcher(this, networkSnapshot)));
                return;
            }
            // When the probe fails despite connectivity, Wi-Fi gives 8, then roaming without data
            // roaming gives 3, mobile data off gives 1, and otherwise 9. Unlike the
            // no-connectivity branch, roaming is tested before mobile data here, so a roaming
            // device with both data roaming and mobile data off gets 3, not 1.
            if (onWifi) {
                ResultDispatcher.postResult(dispatcher, target, 8, networkSnapshot);
                return;
            }
            if (networkRoaming && !dataRoamingEnabled) {
                ResultDispatcher.postResult(dispatcher, target, 3, networkSnapshot);
                return;
            }
            if (!mobileDataEnabled) {
                ResultDispatcher.postResult(dispatcher, target, 1, networkSnapshot);
                return;
            }
            ResultDispatcher.postResult(dispatcher, target, 9, networkSnapshot);
        }
    }
}
