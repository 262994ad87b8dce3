// Stand-in for Google Play services Nearby Messages' message (play-services-nearby, not served):
// the bytes one device publishes to the devices near it.
package com.google.android.gms.nearby.messages;

/**
 * Unlike the Play services Message, this stub does not check the content size, and two messages
 * with the same bytes are not equal, so unpublish needs the very object that was published.
 */
public class Message {

    private final byte[] content;

    public Message(byte[] content) {
        this.content = content;
    }

    public byte[] getContent() {
        return content;
    }
}
