/*
 * A feedback dialog that, each time it starts, reads an optional recommend chance from its
 * arguments and wires both buttons to RateAppClickListener.
 */
package app.dialog;

import android.os.BaseBundle;

import java.util.Random;

public class RateOrRecommendDialogFragment extends FeedbackDialog {
    public static final int DEFAULT_VALUE = 0;
    public final Random random = new Random();
    /**
     * Percent chance that RateAppClickListener uses to pick the recommend dialog; stays 50 unless
     * the share_dialog_rate argument is present.
     */
    public int rate = 50;

    @Override
    public final void onStart() {
        super.onStart();
        BaseBundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("share_dialog_rate")) {
            rate = arguments.getInt("share_dialog_rate");
        }
        primaryButton.setOnClickListener(new RateAppClickListener(this, 0));
        secondaryButton.setOnClickListener(new RateAppClickListener(this, 1));

    }

}
