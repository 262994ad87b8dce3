/*
 * Wraps a VideoPreviewFragment so it can be passed as DeferredAction's target.
 */
package app.monitor.ui;

public final class FragmentRef {
    public final VideoPreviewFragment fragment;

    public FragmentRef(VideoPreviewFragment fragment) {
        this.fragment = fragment;
    }
}
