/*
 * Network endpoint contract: comparable, exposing its addresses and whether they are resolved.
 */
package net.talribex;

import java.util.List;

public interface Endpoint extends Comparable {
    List getAddresses();

    boolean isResolved();
}
