package app.model;

/**
 * Entry type of TransitionCallback.onTransition (from, entries, to); TransitionCallback reads no member of it.
 */
public class StateEntry {
}
