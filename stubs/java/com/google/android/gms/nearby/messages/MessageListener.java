// Stand-in for Google Play services Nearby Messages' listener (play-services-nearby, not served):
// told of each message a nearby device publishes (found) and of its going away (lost).
package com.google.android.gms.nearby.messages;

/**
 * The Play services listener also has distance and BLE signal callbacks, which this stub leaves
 * out.
 */
public abstract class MessageListener {

    public void onFound(Message message) {
    }

    public void onLost(Message message) {
    }
}
