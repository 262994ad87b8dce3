/*
 * Checked exception declaring no constructors, fields or message of its own.
 */
package com.eldalix.android.obvera3g.communication.exception;

public class RpcTimeoutException extends java.lang.Exception {
}
