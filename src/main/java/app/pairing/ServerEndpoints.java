package app.pairing;

import android.os.Build;

import com.eldalix.android.obvera3g.MyApp;

import app.monitor2.AppConfig;
import app.util.DeviceUtils;
import app.util.TimeFormatter;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public abstract class ServerEndpoints {
    public static final String appTag = "@" + AppConfig.serverHost;
    public static final String registerUrl = net.time4j.tz.StringConcat.e(new StringBuilder("https://"), AppConfig.helpHost, "/registration/register");
    public static final String linkRequestsUrl;
    public static final String serverDataUrl;
    public static final String jidFromCodeUrl;
    public static final X509TrustManager trustManager;
    public static final OkHttpClient httpClient;

    static {
        String host = AppConfig.helpHost;
        linkRequestsUrl = net.time4j.tz.StringConcat.c("https://", host, "/link_requests");
        serverDataUrl = net.time4j.tz.StringConcat.c("https://", host, "/serverdata");
        jidFromCodeUrl = net.time4j.tz.StringConcat.c("https://", host, "/jid_from_code");
        // Created before the client because OkHttp takes the socket factory and the same trust
        // manager together, and the factory is built from it.
        trustManager = TimeFormatter.createTrustManager();
        String appVersionName = DeviceUtils.getVersionName(MyApp.appContext);
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String release = Build.VERSION.RELEASE;
        // Resulting shape: name(Android) /version (maker model;  Android release), with two spaces
        // after the semicolon.
        String userAgent = net.time4j.tz.StringConcat.e(new StringBuilder().append(AppConfig.appName).append("(Android) /")
                .append(appVersionName).append(" (").append(manufacturer).append(" ").append(model)
                .append(";  Android "), release, ")");
        try {
            // If US-ASCII is unsupported the exception is only printed and the string stays as
            // built.
            userAgent = new String(userAgent.getBytes(), "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC);
        X509TrustManager manager = trustManager;
        // 20000 ms is 20 seconds for connecting only; read and write timeouts keep OkHttp
        // defaults.
        httpClient = new OkHttpClient.Builder().connectTimeout(20000L, TimeUnit.MILLISECONDS).retryOnConnectionFailure(true).addNetworkInterceptor(new UserAgentInterceptor(userAgent)).sslSocketFactory(TimeFormatter.createSslContext(manager).getSocketFactory(), manager).hostnameVerifier(new HostVerifier()).build();
    }
}
