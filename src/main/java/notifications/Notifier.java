/*
 * Takes the default FirebaseRemoteConfig instance at construction; fetching and activating are up
 * to the code that reads remoteConfig.
 */
package notifications;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Holds the app's Firebase Remote Config; screens fetch it before showing server-driven prompts
 * (the rate dialog on the parent station list).
 */
public final class Notifier {

    public final FirebaseRemoteConfig remoteConfig;

    public Notifier() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
    }
}
