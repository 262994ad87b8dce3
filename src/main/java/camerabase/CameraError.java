/*
 * CameraView reports NO_CAMERAS_REPORTED, CANNOT_OPEN_CAMERA and CANNOT_START_PREVIEW from open
 * and startPreview.
 */
package camerabase;

/** Why the still-photo camera could not be used (CameraCallback.onError). */
public enum CameraError {
    NO_CAMERAS_REPORTED,
    CANNOT_OPEN_CAMERA,
    CANNOT_START_PREVIEW,
    UNKNOWN
}
