/*
 * Plain holder that fixes a root and three child views at construction. It does no lookups itself,
 * and callers decide what each position means for their kind.
 */
package binding;

import android.view.View;

/**
 * A root view and three child views looked up from it, kept in layout order. kind tells which
 * layout filled it (15 = the parent station button bar: light, microphone, photo/video).
 */
public final class MultiViewBinding {
    public final View root;
    public final View first;
    public final View second;
    public final View third;
    public final int kind;

    public MultiViewBinding(View root, View first, View second, View third, int kind) {
        this.root = root;
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }
}
