/*
 * Checked exception whose only constructor fixes a message about a null packetId.
 */
package com.eldalix.android.obvera3g.communication.exception;

public class RpcCannotSendException extends java.lang.Exception {
    public RpcCannotSendException() {
        super("Cannot send message with packetId = null");
    }
}
