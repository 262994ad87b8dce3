/*
 * Every call is first written to logcat, then turned into a Firebase event: a name plus a Bundle
 * of string parameters. Several public methods are only aliases that forward to trackEvent. All of
 * them end in send, which quietly drops the event when analytics is not available.
 */
package app.dispatch;

import android.os.Bundle;
import android.util.Log;

import com.eldalix.android.obvera3g.MyApp;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Usage analytics: events and properties go to Firebase Analytics.
 */
public final class Analytics {

    private Analytics() {
    }

    /** Records a user action: category such as "button_press"/"menu_press", and what was pressed. */
    public static void trackEvent(String category, String action) {
        Log.d("Analytics", "event " + category + ": " + action);
        Bundle params = new Bundle();
        params.putString("action", action);
        // The category becomes the Firebase event name; the action travels as the "action"
        // parameter.
        send(category, params);
    }

    /** Records that a screen or dialog was shown. */
    public static void trackScreen(String screenName) {
        Log.d("Analytics", "screen " + screenName);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        send(FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }

    /** Records an event with a label. */
    public static void logEvent(String category, String action, String label) {
        Log.d("Analytics", "event " + category + ": " + action + " (" + label + ")");
        Bundle params = new Bundle();
        params.putString("action", action);
        params.putString("label", label);
        send(category, params);
    }

    /** Records a single named event, with no details. */
    public static void trackEvent(String name) {
        Log.d("Analytics", "event " + name);
        // Sends the event with an empty parameter Bundle.
        send(name, new Bundle());
    }

    /**
     * Alias kept for callers that use this name; it behaves exactly like trackEvent(name).
     */
    public static void logEvent(String name) {
        trackEvent(name);
    }

    public static void logEvent(String category, String action) {
        trackEvent(category, action);
    }

    public static void track(String category, String action) {
        trackEvent(category, action);
    }

    /** Records one setting of a feature, e.g. ("connectionAlertSettings", "delayed", "30 s"). */
    public static void trackProperty(String group, String name, Object value) {
        Log.d("Analytics", "property " + group + "." + name + " = " + value);
        Bundle params = new Bundle();
        // The group is the event name and the setting's name is the parameter key. The value goes
        // through String.valueOf, so a null value is sent as the text "null".
        params.putString(name, String.valueOf(value));
        send(group, params);
    }

    /** Hands the event to Firebase Analytics once the app has set it up (MyApp.onCreate). */
    private static void send(String name, Bundle params) {
        FirebaseAnalytics analytics = MyApp.analytics;
        // While no analytics instance exists, the event is dropped rather than queued; only the
        // log line remains.
        if (analytics != null) {
            analytics.logEvent(name, params);
        }
    }
}
