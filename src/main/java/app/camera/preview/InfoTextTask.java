/*
 * Sets the info bar's station name label from a posted string: action 0 shows the text as given,
 * and any other action formats it into the bs_connected_to_station string.
 */
package app.camera.preview;

import com.eldalix.android.obvera3g.fragment.babystation.BSInfoBarFragment;
import com.eldalix.android.obvera3g.trial.R;

public final class InfoTextTask implements Runnable {
    public final int action;
    public final String text;
    public final BSInfoBarFragment fragment;

    public InfoTextTask(BSInfoBarFragment bSInfoBarFragment, String str, int i) {
        this.action = i;
        this.fragment = bSInfoBarFragment;
        this.text = str;
    }

    @Override
    public final void run() {
        int i = this.action;
        String str = this.text;
        BSInfoBarFragment bSInfoBarFragment = this.fragment;
        switch (i) {
            case 0: {
                int defaultInt = BSInfoBarFragment.NO_POSITION_KEY;
                // The posted work may run after the fragment is detached; the isAdded check skips
                // the update then, and in the formatting branch it also avoids calling getString
                // on a detached fragment.
                if (bSInfoBarFragment.isAdded()) {
                    bSInfoBarFragment.stationName.setText(str);
                    return;
                }
                return;
            }
            default: {
                int defaultInt = BSInfoBarFragment.NO_POSITION_KEY;
                if (bSInfoBarFragment.isAdded()) {
                    bSInfoBarFragment.stationName.setText(bSInfoBarFragment.getString(R.string.bs_connected_to_station, str));
                    return;
                }
                return;
            }
        }
    }
}
