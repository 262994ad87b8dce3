/*
 * Checked exception that can be created with or without a detail message.
 */
package com.eldalix.android.obvera3g.audio;

public class AudioInitException extends Exception {
    public AudioInitException() {
    }

    public AudioInitException(String message) {
        super(message);
    }
}
