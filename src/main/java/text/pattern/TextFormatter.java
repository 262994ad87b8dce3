/*
 * Text spec that turns a formattable value into a locale-specific string.
 */
package text.pattern;

import formatting.Formattable;
import formatting.TextSpec;

import java.util.Locale;

public interface TextFormatter extends TextSpec {
    String formatText(Formattable val, Locale locale, boolean preferFormat);
}
