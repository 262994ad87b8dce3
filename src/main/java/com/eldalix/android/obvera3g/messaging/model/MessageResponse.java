/*
 * Plain bean with a getter and setter for the message and its type; nothing is checked or derived,
 * and both stay null until set.
 */
package com.eldalix.android.obvera3g.messaging.model;

/**
 * Answer of the message check: the new message (null when there is none) and its type.
 */
public class MessageResponse {
    private NewMessage message;
    private String type;

    public NewMessage getMessage() {
        return message;
    }

    public void setMessage(NewMessage message) {
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
