package app.io;

import java.io.Closeable;

/**
 * Base class for closeable resources.
 */
public abstract class CloseableBase implements Closeable {
}
