package com.calnevel.rahasak.utils;

import androidx.activity.StringOutlines;

public class OpusError extends RuntimeException {

    /** Constructs a new instance with the given message. */
    public OpusError(String message) {
        super(message);
    }

    /**
     * If result is negative, throws an instance of OpusError with the
     * result code in the error message.
     */
    public static void checkResult(int result) {
        // Zero and positive results count as success; only a negative result throws.
        if (result < 0) throw new OpusError(StringOutlines.t("Error from codec: ", result));
    }
}
