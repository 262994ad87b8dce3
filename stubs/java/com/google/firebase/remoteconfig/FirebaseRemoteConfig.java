// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config). The config server
// cannot be reached here: a fetch completes without new values, so activating changes nothing.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

public final class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * The interval is ignored; the real fetch is throttled by it.
     */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return Task.completed();
    }

    public Task<Boolean> activate() {
        // Nothing new was fetched, so nothing changes.
        return Task.completed();
    }
}
