/*
 * Turns three-axis sensor readings into one of four device orientations and stores the matching
 * rotation code in VideoStreamer.rotation. Each reading becomes a tilt angle, readings within 7
 * degrees of the last accepted angle are ignored, and the code is written only when the
 * orientation changes.
 */
package app.camera.preview;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import app.monitor2.SettingsManager;
import camera.VideoStreamer;

/**
 * Angle listener
 */
public final class OrientationListener implements SensorEventListener {
    public int lastOrientation = -1;
    public int rotationOffset = 0;
    public final SettingsManager monitor;
    public int lastAngle;

    public OrientationListener(SettingsManager settingsManager) {
        this.monitor = settingsManager;
        // 999 lies far outside 0..359, so the first reading always passes the 7-degree filter.
        this.lastAngle = 999;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    public final void onSensorChanged(SensorEvent sensorEvent) {
        float[] values = sensorEvent.values;
        int orientation = 0;
        float x = -values[0];
        byte rotation = 1;
        float y = -values[1];
        float z = -values[2];
        int angle;
        // When the device lies nearly flat, with |z| more than twice the x–y magnitude, no angle
        // is computed and -1 is used.
        if ((y * y + x * x) * 4.0f >= z * z) {
            // 57.29578 converts radians to degrees; e.g. values[0] = 0 and values[1] = 9.8 give
            // atan2(9.8, 0) = 90°, so angle = 0.
            angle = 90 - Math.round(((float) Math.atan2(-y, x)) * 57.29578f);
            while (angle >= 360) {
                angle -= 360;
            }
            while (angle < 0) {
                angle += 360;
            }
        } else {
            angle = -1;
        }
        int adjusted = (angle + this.rotationOffset + 360) % 360;
        // Ignore changes below 7 degrees
        if (Math.abs(this.lastAngle - adjusted) < 7) {
            return;
        }
        this.lastAngle = adjusted;
        // Buckets: 46–135 gives 1, 136–225 gives 4, 226–315 gives 2, and 316–45 (wrapping through
        // 0) gives 3.
        if (adjusted > 45 && adjusted <= 315) {
            if (adjusted > 45 && adjusted <= 135) {
                orientation = 1;
            } else if (adjusted > 135 && adjusted <= 225) {
                orientation = 4;
            } else if (adjusted > 225 && adjusted <= 315) {
                orientation = 2;
            }
        } else {
            orientation = 3;
        }
        if (this.lastOrientation != orientation) {
            this.lastOrientation = orientation;
            byte newOrientation = (byte) orientation;
            VideoStreamer streamer = this.monitor.settings;
            // Orientations 1 and 2 are swapped for the front-facing camera
            if (streamer.session != null && streamer.frontFacing) {
                if (newOrientation == 1) {
                    rotation = 2;
                } else if (newOrientation != 2) {
                    rotation = newOrientation;
                }
            } else {
                rotation = newOrientation;
            }
            VideoStreamer.rotation = rotation;
        }
    }
}
