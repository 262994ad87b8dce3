/*
 * Callback contract: onEvent takes a d_2 and an untyped payload; onTransition takes two entries, a
 * code and a list.
 */
package app.model;

import java.util.ArrayList;

import androidx.appcompat.app.d_2;

public interface TransitionCallback {
    void onEvent(d_2 dispatcher, Object payload);

    /**
     * Receives the starting entry, a code, the entry list and the ending entry.
     */
    void onTransition(StateEntry from, int code, ArrayList entries, StateEntry to);
}
