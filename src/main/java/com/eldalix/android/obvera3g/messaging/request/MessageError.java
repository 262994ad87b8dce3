/*
 * Holder filled through two setters: errorType takes NO_INTERNET_ERROR or CONNECTION_ERROR and is
 * 0 until set.
 */
package com.eldalix.android.obvera3g.messaging.request;

/**
 * Why a messaging request failed: no internet or a server communication error, with a text.
 */
public class MessageError {
    public static final int NO_INTERNET_ERROR = 1;
    public static final int CONNECTION_ERROR = 2;

    private int errorType;
    private String errorMessage;

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
