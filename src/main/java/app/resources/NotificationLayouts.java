/*
 * Layout resource IDs for a custom dialog and for notification templates.
 */
package app.resources;

public abstract class NotificationLayouts {
    public static final int custom_dialog = 0x7f0c0033;
    public static final int notification_action = 0x7f0c00be;
    public static final int notification_action_tombstone = 0x7f0c00bf;
    public static final int notification_template_custom_big;
    public static final int notification_template_icon_group = 0x7f0c00ca;
    public static final int notification_template_part_chronometer = 0x7f0c00ce;
    public static final int notification_template_part_time = 0x7f0c00cf;

    static {
        // Only this field is set at class initialization; the other six are constant expressions.
        notification_template_custom_big = 0x7f0c00c9;
    }
}
