/*
 * Single callback that reports the outcome of one data-channel send.
 */
package app.webrtc;

/**
 * Told when a buffer has been handed to its data channel (DataChannelSender); the argument is
 * null on success.
 */
public interface SendCallback {
    void onComplete(Object error);
}
