package app.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import view.LayoutListener;

public abstract class BaseLayout extends ConstraintLayout implements LayoutListener {
    public static final int DEFAULT_STATE = 0;

    /**
     * Hands ConstraintLayout the context and attribute set the layout is built with.
     */
    protected BaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
