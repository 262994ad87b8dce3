/*
 * Holds a view and an enabled flag: the one-argument constructor leaves the flag false, and the
 * two-argument one sets it true, whatever the variant.
 */
package com.eldalix.android.obvera3g.fragment.babystation;

import android.view.View;

public final class OnButtonClick {
    public final View view;
    public boolean enabled;

    public OnButtonClick(View view) {
        this.enabled = false;
        this.view = view;
    }

    public OnButtonClick(View view, int variant) {
        this.enabled = false;
        this.view = view;
        this.enabled = true;
    }
}
