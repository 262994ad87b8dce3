/*
 * Immutable wrapper that carries a single string value, fixed when it is constructed.
 */
package app.ui;

public final class TextHolder {

    public final String text;

    public TextHolder(String str) {
        this.text = str;
    }
}
