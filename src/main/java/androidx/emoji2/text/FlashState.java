/*
 * A mutable flag for the preview's flash sequence, kept together with the fragment it acts on.
 * Nothing here synchronizes running.
 */
package androidx.emoji2.text;

/**
 * App class that R8 merged into the androidx.emoji2.text package: the flashing state of the video
 * preview that VisibilityAction works on. running = the flash sequence runs; fragment = the VideoPreviewFragment.
 */
public final class FlashState {
    public boolean running;
    public final Object fragment;

    public FlashState(Object fragment) {
        this.fragment = fragment;
    }
}
