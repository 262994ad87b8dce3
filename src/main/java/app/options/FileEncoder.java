/*
 * Contract for writing an object to a file under given Options; the result is a boolean.
 */
package app.options;

import java.io.File;

/** @noinspection ALL*/
public interface FileEncoder {
    boolean encode(Object data, File file, Options options);
}
