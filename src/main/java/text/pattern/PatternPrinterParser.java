/*
 * Element spec that parses text into a value from a given position and prints date display data
 * into a buffer, each under a locale, settings and mode.
 */
package text.pattern;

import chrono.DisplayData;

import formatting.ElementSpec;
import formatting.FormatMode;
import formatting.ParseContext;
import formatting.PrintSettings;

import java.io.IOException;
import java.text.ParsePosition;
import java.util.Locale;

public interface PatternPrinterParser extends ElementSpec {
    Object parseText(String text, ParsePosition pos, Locale locale, PrintSettings spec, FormatMode mode, ParseContext patternSpec);
    void printTo(DisplayData date, StringBuilder out, Locale locale, PrintSettings spec, FormatMode mode) throws IOException;
}
