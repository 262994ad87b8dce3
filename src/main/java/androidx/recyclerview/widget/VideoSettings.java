/*
 * A mutable record of one video-settings request. It is created with default values, and parsing
 * then overwrites it field by field.
 */
package androidx.recyclerview.widget;

/**
 * The video settings a parent station asks for when it starts or changes live video
 * (SettingsCommand.parseVideoSettings). Kept on ParentStation.scheduler; VideoStreamer fits the
 * frame rate and the codec to them. Kind 1 is the only kind the app builds.
 */
public final class VideoSettings {
    /** Kind of the holder (1 = video settings). */
    public final int kind;
    /** The parent is on Wi-Fi ("onWifi" != 0). */
    public boolean onWifi;
    /** Rate asked for on Wi-Fi ("wifiq"). */
    public int wifiRate;
    /** Rate asked for on a mobile network ("3gq"). */
    public int mobileRate;
    /** True when the request carried no videoSettings object, so the defaults are in use. */
    public boolean usesDefaults;
    /** Video codec name ("videoCodec"). */
    public Object codec;

    /**
     * Every field is filled here, so a holder is usable before any request is parsed. kind is the
     * only value that stays fixed afterwards.
     */
    public VideoSettings(int kind) {
        this.kind = kind;
        this.onWifi = false;
        // The defaults match the frame-rate steps VideoStreamer picks (20, 40, 60).
        this.wifiRate = 40;
        this.mobileRate = 20;
        this.usesDefaults = false;
        // codec is typed Object, so readers cast it back to String.
        this.codec = "H264OLD";
    }
}
