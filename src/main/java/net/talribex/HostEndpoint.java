/*
 * Base endpoint holding a host string and port; subclasses supply address lookup, and endpoints
 * sort by port.
 */
package net.talribex;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public abstract class HostEndpoint implements Endpoint {
    public static final Logger LOGGER = Logger.getLogger(HostEndpoint.class.getName());
    public final String host;
    public final int port;

    public HostEndpoint(String str, int i) {
        this.host = str;
        this.port = i;
    }

    /**
     * Converts addresses to their textual IP form in input order, presizing the list to the input
     * length.
     */
    public static ArrayList<String> toHostAddressStrings(List<InetAddress> list) {
        ArrayList<String> arrayList = new ArrayList<>(list.size());
        for (InetAddress hostAddress : list) {
            arrayList.add(hostAddress.getHostAddress());
        }
        return arrayList;
    }

    /**
     * Orders by ascending port, e.g. 80 compared with 443 gives -363; the argument must be a
     * HostEndpoint or the cast fails.
     */
    @Override
    public final int compareTo(Object obj) {
        return this.port - ((HostEndpoint) obj).port;
    }
}
