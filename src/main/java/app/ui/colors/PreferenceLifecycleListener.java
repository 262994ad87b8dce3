/*
 * Single callback through which a chosen colour value is handed back.
 */
package app.ui.colors;

/**
 * Receiver of the colour picked in ColorPreferenceDialog (the colour preference, or an activity).
 */
public interface PreferenceLifecycleListener {
    void setSelectedColor(int value);
}
