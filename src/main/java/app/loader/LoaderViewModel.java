/*
 * Holds the loaders map for a LoaderManagerImpl across configuration changes and empties it when
 * the view model is cleared.
 */
package app.loader;

import androidx.activity.StringOutlines;
import androidx.lifecycle.ViewModel;

import app.collections.LoaderMap;
import app.factory.CommandPlayer;

public final class LoaderViewModel extends ViewModel {
    public static final CommandPlayer factory = new CommandPlayer();
    public final LoaderMap loaders = new LoaderMap();

    @Override
    public final void onCleared() {
        LoaderMap map = this.loaders;
        int size = map.size;
        if (size > 0) {
            StringOutlines.E(map.values[0]);
            throw null;
        }
        // Only slots below size are nulled before size is reset, so for an empty map the loop does
        // nothing.
        Object[] objArr = map.values;
        for (int i = 0; i < size; i++) {
            objArr[i] = null;
        }
        map.size = 0;
    }
}
