package messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;

import com.eldalix.android.obvera3g.messaging.model.MessageResponse;
import com.eldalix.android.obvera3g.messaging.model.NewMessage;
import com.eldalix.android.obvera3g.messaging.request.MessageError;
import com.eldalix.android.obvera3g.messaging.request.MessageReadedRequest;

import messageapi.MessagingClient;
import app.messaging.ResponseHandler;

/**
 * Keeps information about new messages and sends read receipts when user reads the message
 */
public final class NewMessageCache extends MessageResponse {

    /**
     * 3 × 60 × 60 × 1000 = 10,800,000 ms, which is three hours.
     */
    public static final long checkInterval = 3 * 60 * 60 * 1000;
    public static boolean initialized = false;
    public static Context context;
    public static String userId;
    public static String authToken;
    public static String appKey;
    public static String appVersion;
    public static final String sdkVersion = Integer.toString(Build.VERSION.SDK_INT);
    public static SharedPreferences prefs;
    // The same preferences under the name MainActivity reads.
    public static SharedPreferences preferences;
    // The names the message check request reads (see MainActivity): the package name for
    // messages, the language code, this device and the session's installation id.
    public static String appId;
    public static String languageCode;
    public static final String deviceModel = Build.MANUFACTURER + " " + Build.MODEL;
    public static String installationId;

    public static void clearNewMessage() {
        putLongPref(0, "last_message_read");
        putLongPref(0, "last_new_message_check_time");
        putStringPref("new_message_id", null);
        putStringPref("new_message_url", null);
        putStringPref("new_message_title", null);
        putStringPref("new_message_type", null);
    }

    public static String getPrefString(String preferenceName) {
        // Keys that were never stored read back as the empty string, not null.
        String value = prefs.getString(preferenceName, "");
        return value;
    }

    // true while the last read happened no more than ten days ago
    public static boolean wasRecentlyRead() {
        // 864000000 ms is 10 × 86,400,000 ms per day. With no stored read time the default 0 makes
        // the difference huge, so this is false until a read is recorded.
        return System.currentTimeMillis() - prefs.getLong("last_message_read", 0) <= 864000000L;
    }

    public static void putLongPref(long value, String preferenceName) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(preferenceName, value);
        // apply() writes to disk in the background, but later reads through prefs already see the
        // new value.
        editor.apply();
    }

    public static NewMessage getNewMessage() {
        // A read older than ten days wipes the cached message and both timestamps, so this call
        // and later ones return null. A read time of 0 means never read and skips the wipe.
        if (
                        prefs.getLong("last_message_read", 0) != 0 && !wasRecentlyRead()) {
            clearNewMessage();
            return null;
        }

        String messageId = getPrefString("new_message_id");
        messageId = getPrefString("new_message_id");
        if (
                getPrefString("new_message_id") == null || getPrefString("new_message_id") == ""
        ) return null;

        NewMessage newMessage = new NewMessage();
        newMessage.setId(getPrefString("new_message_id"));
        newMessage.setUrl(getPrefString("new_message_url"));
        newMessage.setTitle(getPrefString("new_message_title"));
        newMessage.setType(getPrefString("new_message_type"));
        return newMessage;
    }

    public static void putStringPref(String preferenceName, String preferenceValue) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(preferenceName, preferenceValue);
        editor.apply();
    }

    /**
     * Must be called first
     *
     */
    public NewMessageCache(Context c, String userId, String authToken, String appKey) {
        // Every field here is static, so each construction overwrites the values shared by all
        // instances; the most recent one wins.
        context = c;
        this.authToken = authToken;
        this.userId = userId;
        this.appKey = appKey;
        appId = authToken;
        languageCode = appKey;
        installationId = userId;
        prefs = PreferenceManager.getDefaultSharedPreferences(c);
        preferences = prefs;
        try {
            // If the lookup fails, appVersion keeps its earlier value, which is null on the first
            // construction.
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Set last, after prefs exists, because sendReadReceipt relies on it.
        NewMessageCache.initialized = true;
    }

    /**
     * Sends information to the server, that a message has been read 
     * Should be called only when user really reads the message.
     * (message  displayed on the screen, notification tapped)
     * Calling this has no effect if a message was read within the last ten days.
     *
     * @param messageId message ID returned from NewMessageCache.getNewMessage()
     */
    public void sendReadReceipt(final String messageId) {
        // Throws until a constructor has run at least once.
        if (!initialized) throw new RuntimeException("Method Init() not called");

        if (wasRecentlyRead()) {
            return;
        }
        // The read time is stored before the connectivity check, so an offline attempt still
        // counts as read and blocks further receipts for ten days.
        putLongPref(System.currentTimeMillis(), "last_message_read");

        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        boolean connected = netInfo != null && netInfo.isConnected();
        if (!connected) {
            new MessageError().setErrorType(MessageError.NO_INTERNET_ERROR);
            return;
        }

        MessagingClient responseHandler = new MessagingClient(context);
        MessageReadedRequest readedRequest = new MessageReadedRequest(authToken, userId, messageId);
        responseHandler.service.markMessageRead(readedRequest).enqueue(new ResponseHandler(2, this, null));
    }

}
