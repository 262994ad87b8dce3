/*
 * Keeps one shared VideoStreamer for settings.
 */
package app.monitor2;

import camera.VideoStreamer;

public final class SettingsManager {
    public final VideoStreamer settings;

    public static SettingsManager instance;

    public SettingsManager(VideoStreamer settings) {
        this.settings = settings;
    }

    /**
     * The first call builds the instance with the no-argument constructor and therefore a new
     * VideoStreamer. Later calls return that same object unless the public field is reassigned.
     */
    static public SettingsManager getInstance() {
        if (instance == null) {
            instance = new SettingsManager();
        }
        return instance;
    }

    public SettingsManager() {
        settings = new VideoStreamer();
    }
}
