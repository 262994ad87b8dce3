package popup;

/**
 * A thin separator line between popup rows; it cannot be clicked.
 */
public class PopupDivider extends PopupItem {
}
