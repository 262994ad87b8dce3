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
}
