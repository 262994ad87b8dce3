/*
 * Dimension resource IDs for compat buttons and notification layouts, as int constants. Nine of
 * them get their values in the static initializer instead of inline: the two compat large-icon
 * limits and seven notification sizes.
 */
package app.resources;

public abstract class NotificationDimens {
    public static final int compat_button_inset_horizontal_material = 0x7f07006e;
    public static final int compat_button_inset_vertical_material = 0x7f07006f;
    public static final int compat_button_padding_horizontal_material = 0x7f070070;
    public static final int compat_button_padding_vertical_material = 0x7f070071;
    public static final int compat_control_corner_material = 0x7f070072;
    public static final int compat_notification_large_icon_max_height;
    public static final int compat_notification_large_icon_max_width;
    public static final int notification_action_icon_size = 0x7f070334;
    public static final int notification_action_text_size = 0x7f070335;
    public static final int notification_big_circle_margin;
    public static final int notification_content_margin_start = 0x7f070337;
    public static final int notification_large_icon_height = 0x7f070338;
    public static final int notification_large_icon_width;
    public static final int notification_main_column_padding_top = 0x7f07033a;
    public static final int notification_media_narrow_margin = 0x7f07033b;
    public static final int notification_right_icon_size;
    public static final int notification_right_side_padding_top = 0x7f07033d;
    public static final int notification_small_icon_background_padding;
    public static final int notification_small_icon_size_as_large;
    public static final int notification_subtext_size = 0x7f070340;
    public static final int notification_top_pad;
    public static final int notification_top_pad_large_text;

    static {
        // Because these nine are assigned at class initialization, they are not constant
        // expressions, unlike the inline fields. Code that needs a compile-time constant, such as
        // a switch case label or an annotation value, can use only the inline ones. A read of any
        // of these nine also triggers initialization of this class.
        compat_notification_large_icon_max_height = 0x7f070073;
        compat_notification_large_icon_max_width = 0x7f070074;
        notification_big_circle_margin = 0x7f070336;
        notification_large_icon_width = 0x7f070339;
        notification_right_icon_size = 0x7f07033c;
        notification_small_icon_background_padding = 0x7f07033e;
        notification_small_icon_size_as_large = 0x7f07033f;
        notification_top_pad = 0x7f070341;
        notification_top_pad_large_text = 0x7f070342;
    }
}
