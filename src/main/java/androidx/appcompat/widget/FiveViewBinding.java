/*
 * A plain holder of one layout's root and five child views, filled once by the constructor. It
 * does no lookup or checking of its own, and which view sits in each slot depends on the layout
 * that built it.
 */
package androidx.appcompat.widget;

import android.view.View;

/**
 * App view binding that R8 merged into this package (it is not an appcompat class): a root and five
 * views in order.
 * <ul>
 * <li>view_ps_preview_awake: b = awakeText, c = babyAwakeImage, d_3 = the awake layout,
 * e = noiseMeter, f = the spacer view.</li>
 * <li>light controls of fragment_ps_preview_video: b = lightIntensitySeekbar, c = the light icon,
 * d_3 = ligthIntensityLayout, e and f unused.</li>
 * </ul>
 */
public final class FiveViewBinding {
    public final View a;
    public final View b;
    public final View c;
    public final View d_3;
    public final View e;
    public final View f;

    /**
     * Arguments map in order onto a to f, with the root going to a.
     */
    public FiveViewBinding(View root, View b, View c, View d_3, View e, View f) {
        this.a = root;
        this.b = b;
        this.c = c;
        this.d_3 = d_3;
        this.e = e;
        this.f = f;
    }
}
