/*
 * Both fields refer to the same Toolbar, so root and toolbar can be used interchangeably.
 */
package databinding;

import androidx.appcompat.widget.Toolbar;

/**
 * Binding of an included toolbar layout, whose root view is the Toolbar itself.
 */
public final class ParentViewBinding {
    public final Toolbar root;
    public final Toolbar toolbar;

    public ParentViewBinding(Toolbar toolbar) {
        this.root = toolbar;
        this.toolbar = toolbar;
    }
}
