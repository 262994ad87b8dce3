/*
 * Wraps a ParentStationCodeFragment as the entry it puts in its LayoutWatcher's pending list.
 */
package app.wizard;

public final class ParentFragmentHolder {
    public final ParentStationCodeFragment fragment;

    public ParentFragmentHolder(ParentStationCodeFragment fragment) {
        this.fragment = fragment;
    }
}
