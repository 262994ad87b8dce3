// Stand-in for Google Play services Nearby's entry point (com.google.android.gms.nearby.Nearby of
// play-services-nearby, not served): it hands out the Nearby Messages client.
package com.google.android.gms.nearby;

import android.content.Context;

import com.google.android.gms.nearby.messages.MessagesClient;

public final class Nearby {

    public static MessagesClient getMessagesClient(Context context) {
        return new MessagesClient();
    }
}
