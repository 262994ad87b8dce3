package view;

/**
 * Marker interface of app/layout/BaseLayout (it declares no member).
 */
public interface LayoutListener {
}
