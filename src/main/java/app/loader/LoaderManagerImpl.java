/*
 * Pairs a lifecycle owner with a LoaderViewModel taken from that owner's ViewModelStore. The view
 * model's loaders map is what dump reads, and toString describes both objects by identity hash.
 */
package app.loader;

import androidx.activity.StringOutlines;
import androidx.appcompat.app.d_2;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStore;

import java.io.PrintWriter;

import app.collections.LoaderMap;

public final class LoaderManagerImpl extends LoaderManagerFactory {
    public final LifecycleOwner lifecycleOwner;
    public final LoaderViewModel viewModel;

    public LoaderManagerImpl(LifecycleOwner lifecycleOwner2, ViewModelStore viewModelStore) {
        this.lifecycleOwner = lifecycleOwner2;
        this.viewModel = (LoaderViewModel) new d_2(viewModelStore, LoaderViewModel.factory).p(LoaderViewModel.class);
    }

    /**
     * When the loaders map is empty, nothing is written. Otherwise the prefix and a "Loaders:"
     * header are printed, followed by the prefix and the first key.
     */
    public final void dump(String str, PrintWriter printWriter) {
        LoaderMap map = this.viewModel.loaders;
        if (map.size > 0) {
            printWriter.print(str);
            printWriter.println("Loaders:");
            if (map.size > 0) {
                StringOutlines.E(map.values[0]);
                printWriter.print(str);
                printWriter.print("  #");
                printWriter.print(map.keys[0]);
                printWriter.print(": ");
                throw null;
            }
        }
    }

    @Override
    public final String toString() {
        // The result has the form LoaderManager{id in Owner{id}}, with hex identity hashes, e.g.
        // LoaderManager{1a2b3c in MainActivity{4d5e6f}}. A null owner gives LoaderManager{1a2b3c
        // in null}}.
        StringBuilder newStringBuilder = StringOutlines.x(128, "LoaderManager{");
        newStringBuilder.append(Integer.toHexString(System.identityHashCode(this)));
        newStringBuilder.append(" in ");
        LifecycleOwner lifecycleOwner2 = this.lifecycleOwner;
        if (lifecycleOwner2 == null) {
            newStringBuilder.append("null");
        } else {
            String simpleName = lifecycleOwner2.getClass().getSimpleName();
            // Anonymous classes have an empty simple name, so the full name is cut after its last
            // dot, turning app.ui.Main$1 into Main$1. A name with no dot, or whose only dot is at
            // index 0, is kept whole.
            if (simpleName.length() <= 0) {
                simpleName = lifecycleOwner2.getClass().getName();
                int lastIndexOf = simpleName.lastIndexOf('.');
                if (lastIndexOf > 0) {
                    simpleName = simpleName.substring(lastIndexOf + 1);
                }
            }
            newStringBuilder.append(simpleName);
            newStringBuilder.append('{');
            newStringBuilder.append(Integer.toHexString(System.identityHashCode(lifecycleOwner2)));
        }
        newStringBuilder.append("}}");
        return newStringBuilder.toString();
    }
}
