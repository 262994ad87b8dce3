package androidx.recyclerview.widget;

/**
 * The video settings a parent station asks for when it starts or changes live video
 * (SettingsCommand.parseVideoSettings). Kept on ParentStation.scheduler; VideoStreamer fits the
 * frame rate and the codec to them. Kind 1 is the only kind the app builds.
 */
public final class d0_2 {
    /** Kind of the holder (1 = video settings). */
    public final int a;
    /** The parent is on Wi-Fi ("onWifi" != 0). */
    public boolean b;
    /** Rate asked for on Wi-Fi ("wifiq"). */
    public int c;
    /** Rate asked for on a mobile network ("3gq"). */
    public int d;
    /** True when the request carried no videoSettings object, so the defaults are in use. */
    public boolean e;
    /** Video codec name ("videoCodec"). */
    public Object f;

    public d0_2(int kind) {
        this.a = kind;
        this.b = false;
        // The defaults match the frame-rate steps VideoStreamer picks (20, 40, 60).
        this.c = 40;
        this.d = 20;
        this.e = false;
        this.f = "H264OLD";
    }
}
