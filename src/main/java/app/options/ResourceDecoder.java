/*
 * Contract for checking whether a source can be decoded and then decoding it at a given width and
 * height.
 */
package app.options;

import app.engine.LoadedResource;

import java.io.IOException;

public interface ResourceDecoder {
    boolean handles(Object source, Options options) throws IOException;

    LoadedResource decode(Object source, int width, int height, Options options) throws IOException;
}
