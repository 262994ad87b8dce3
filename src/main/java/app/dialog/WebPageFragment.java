/*
 * Shows a web page through HelpFragment, taking its address and title from the url and title
 * arguments. When paused, it sends a read receipt for the id argument if the page is remote.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldalix.android.obvera3g.MyApp;

public class WebPageFragment extends HelpFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the flag already holds false while the parent's
        // onCreate runs.
        isBabyStation = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle b = getArguments();
        // The fields are filled before the super call builds the view, and arguments must be
        // present.
        url = b.getString("url");
        title = b.getString("title");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        String id = getArguments().getString("id");
        // A local page sends no receipt, and a remote one sends it again on every pause.
        if (isRemote) {
            MyApp.getMessageHelper().sendReadReceipt(id);
        }
    }
}
