/*
 * Checked exception with two constructors, one taking a message and one taking none.
 */
package com.eldalix.android.obvera3g.audio;

public class AudioIsNotReadyException extends Exception {
    public AudioIsNotReadyException() {
    }

    public AudioIsNotReadyException(String message) {
        super(message);
    }
}
