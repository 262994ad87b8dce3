/*
 * Two no-argument callbacks with no result, for the view finder's start and picture-update events.
 */
package app.image;

/**
 * Told when the camera view finder starts showing frames and when its picture is updated.
 */
public interface ImageListener {
    void onStarted();

    void onUpdated();
}
