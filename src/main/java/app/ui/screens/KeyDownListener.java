/*
 * Key hook for BaseActivity; returning true keeps the key away from the superclass.
 */
package app.ui.screens;

import android.view.KeyEvent;

public interface KeyDownListener {
    boolean onKeyDown(int keyCode, KeyEvent event);
}
