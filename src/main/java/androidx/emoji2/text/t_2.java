package androidx.emoji2.text;

/**
 * App class that R8 merged into the androidx.emoji2.text package: the flashing state of the video
 * preview that VisibilityAction works on. a = the flash sequence runs; e = the VideoPreviewFragment.
 */
public final class t_2 {
    public boolean a;
    public final Object e;

    public t_2(Object e) {
        this.e = e;
    }
}
