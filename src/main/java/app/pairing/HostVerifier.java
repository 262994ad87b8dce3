/*
 * Hands every hostname check to the default verifier of HttpsURLConnection, which is fetched again
 * on each call, so a default installed later is used.
 */
package app.pairing;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Hostname check of ServerEndpoints.httpClient: the platform's standard check of the server
 * certificate against the host name.
 */
public final class HostVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
