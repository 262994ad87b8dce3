/*
 * Animator resource IDs for fly-in, fly-out and pulse, fixed when the class initializes.
 */
package app.dialog;

public abstract class AnimationRes {
    public static final int fly_in;
    public static final int fly_out;
    public static final int pulse;

    static {
        fly_in = 0x7f020005;
        fly_out = 0x7f020006;
        pulse = 0x7f020026;
    }
}
