/*
 * A FileEncoder that also reports an encode type chosen from the Options.
 */
package app.options;

public interface TypedFileEncoder extends FileEncoder {
    int getEncodeType(Options options);
}
