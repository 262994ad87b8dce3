/*
 * Immutable request body: the three strings are fixed at construction and exposed as public final
 * fields.
 */
package com.eldalix.android.obvera3g.messaging.request;

/**
 * Body of the read receipt: who read which message.
 */
public class MessageReadedRequest {
    public final String authToken;
    public final String userId;
    public final String messageId;

    public MessageReadedRequest(String authToken, String userId, String messageId) {
        this.authToken = authToken;
        this.userId = userId;
        this.messageId = messageId;
    }
}
