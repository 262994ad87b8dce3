/*
 * Abstract base that pairs a wanted light state with the method that applies it to the device.
 */
package stream;

/**
 * Base of a stream of the camera session that can light the scene. enabled is the wanted flash
 * (torch) state; applyEnabled puts it on the device and throws a RuntimeException when the device
 * cannot do it. Callers change both under this object's lock.
 */
public abstract class StreamHandler {
    public boolean enabled;

    public abstract void applyEnabled(boolean on);
}
