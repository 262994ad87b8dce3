/*
 * Element spec exposing a shared Integer-typed format key named COUNT_OF_PATTERN_SYMBOLS, created
 * once when the interface initialises.
 */
package text.pattern;

import formatting.ElementSpec;
import formatting.FormatAttributes;
import formatting.FormatKey;

public interface PatternCountSpec extends ElementSpec {
    FormatKey countField = createCountField();

    static FormatKey createCountField() {
        // Loads the shared attribute constants first
        FormatKey primary = FormatAttributes.PRIMARY;
        return new FormatKey(Integer.class, "COUNT_OF_PATTERN_SYMBOLS");
    }
}
