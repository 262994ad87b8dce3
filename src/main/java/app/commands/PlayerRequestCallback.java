/*
 * Callback contract reporting whether one remote player request succeeded or failed.
 */
package app.commands;

/**
 * Outcome of a request sent to the remote player: told once the reply was applied, or on error.
 */
public interface PlayerRequestCallback {
    void onSuccess();

    void onFailure();
}
