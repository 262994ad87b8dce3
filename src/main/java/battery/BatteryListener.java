/*
 * Single callback for battery updates of the remote station; state arrives as an int code.
 */
package battery;

/**
 * Told of the remote station's battery: level as a fraction (0..1) and its charging state.
 */
public interface BatteryListener {
    void onBatteryState(float level, int state);
}
