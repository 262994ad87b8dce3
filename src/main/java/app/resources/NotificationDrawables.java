/*
 * Drawable resource IDs for notification backgrounds and icons, as int constants.
 */
package app.resources;

public abstract class NotificationDrawables {
    public static final int notification_action_background = 0x7f080227;
    public static final int notification_bg = 0x7f080228;
    public static final int notification_bg_low = 0x7f080229;
    public static final int notification_bg_low_normal = 0x7f08022a;
    public static final int notification_bg_low_pressed = 0x7f08022b;
    public static final int notification_bg_normal = 0x7f08022c;
    public static final int notification_bg_normal_pressed = 0x7f08022d;
    public static final int notification_icon_background;
    public static final int notification_template_icon_bg = 0x7f08022f;
    public static final int notification_template_icon_low_bg = 0x7f080230;
    public static final int notification_tile_bg = 0x7f080231;
    public static final int notify_panel_notification_icon_bg = 0x7f080232;

    static {
        // notification_icon_background is the only field assigned at class initialization. Unlike
        // its eleven inline siblings, it is not a constant expression and can't serve as a switch
        // case label or annotation value.
        notification_icon_background = 0x7f08022e;
    }
}
