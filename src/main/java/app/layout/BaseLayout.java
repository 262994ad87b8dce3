package app.layout;

import androidx.constraintlayout.widget.ConstraintLayout;

import view.LayoutListener;

public abstract class BaseLayout extends ConstraintLayout implements LayoutListener {
    public static final int DEFAULT_STATE = 0;

    /**
     * Always hands ConstraintLayout a null context and attribute set.
     */
    protected BaseLayout() {
        super(null, null);
    }
}
