/*
 * Receiver for an asynchronous lookup, getting either a result string or an integer error code.
 */
package app.pairing;

public interface LookupCallback {
    void onError(int code);

    void onResult(String result);
}
