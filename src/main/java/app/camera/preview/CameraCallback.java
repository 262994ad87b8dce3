/*
 * Reports whether a waited-for camera preview became ready or timed out.
 */
package app.camera.preview;

public interface CameraCallback {
    void onReady();
    void onTimeout();
}
