/*
 * Each step implements start, receives the OwnerHandler there, and begins its work when the
 * manager calls it.
 */
package app.setup;

import androidx.appcompat.app.OwnerHandler;

/**
 * One step of the InitializationManager. The step reports its end through the manager
 * (scheduleCheck for the next step) or its failure (status -1) through the callbacks it builds.
 */
public interface ActivityHolder {
    void start(OwnerHandler handler);
}
