/*
 * Holder of nested event classes; the private constructor keeps Bus itself from being created.
 * Every event is immutable, with public final fields set in its constructor, and
 * VideoReadyForScreenshot carries no data.
 */
package com.eldalix.android.obvera3g.otto;

/**
 * More events posted on the app's EventBus (app.monitor2.Analytics.tracker).
 */
public final class Bus {

    private Bus() {
    }

    /** A button of an alert dialog was pressed; tag names the dialog. */
    public static final class AlertDialogButtonPress {
        public final String tag;

        public AlertDialogButtonPress(String tag) {
            this.tag = tag;
        }
    }

    /** A decoded video frame is on screen, so a snapshot can be shared. */
    public static final class VideoReadyForScreenshot {
    }

    /** Crop format of the live video changed (0 = crop, else fit). */
    public static final class VideoFormatChange {
        public final int format;

        public VideoFormatChange(int format) {
            this.format = format;
        }
    }

    /**
     * Light (flash) state of the baby station's camera: available = it has a light, on = it is lit.
     */
    public static final class VideoFlashStateFromBabyStation {
        /**
         * Nothing here ties the two flags: on can be true while available is false.
         */
        public final boolean available;
        public final boolean on;

        public VideoFlashStateFromBabyStation(boolean available) {
            // The one-argument form reports the light as off.
            this(available, false);
        }

        public VideoFlashStateFromBabyStation(boolean available, boolean on) {
            this.available = available;
            this.on = on;
        }
    }

    /** Light status the baby station reported: on, and its level (-1 = not given). */
    public static final class LightUpdateFromBabyStation {
        public final boolean on;
        public final int level;

        /**
         * Both values are stored as given; level is not range-checked.
         */
        public LightUpdateFromBabyStation(boolean on, int level) {
            this.on = on;
            this.level = level;
        }
    }
}
