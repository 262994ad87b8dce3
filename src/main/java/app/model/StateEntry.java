package app.model;

/**
 * Entry type of Callback2.onTransition (from, entries, to); Callback2 reads no member of it.
 */
public class StateEntry {
}
