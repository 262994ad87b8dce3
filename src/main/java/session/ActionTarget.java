/*
 * Because deliverFrame calls onFrame directly, a slow onFrame holds up the encoder thread. It runs
 * off the main thread, so it must not touch views.
 */
package session;

/**
 * Receives what a camera session (ActionHolder) reports. onPreviewStarted, onSessionStarted and
 * onSessionStopped run on the main thread; onFrame runs on the session's encoder thread, once per
 * encoded video unit (type 1: stream header or key frame, 0: other frame). Errors go through
 * ActionHolder.onError, which stops the target's session.
 */
public interface ActionTarget {
    void onPreviewStarted();

    void onSessionStarted();

    void onSessionStopped();

    void onFrame(byte[] data, byte type);
}
