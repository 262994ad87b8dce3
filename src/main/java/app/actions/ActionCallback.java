/*
 * Reports one of two outcomes of a command sent to the other station, with no payload for either.
 */
package app.actions;

/**
 * Result of a command sent to the other station: the reply arrived, or sending failed.
 */
public interface ActionCallback {
    void onSuccess();

    void onFailure();
}
