/*
 * A feedback dialog that attaches RatingDialogClickListener to its primary button (mode 0) and
 * secondary button (mode 1) after the parent onStart.
 */
package app.dialog;

public class RateOurAppDialogFragment extends FeedbackDialog {
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onStart() {
        super.onStart();
        primaryButton.setOnClickListener(new RatingDialogClickListener(this, 0));
        secondaryButton.setOnClickListener(new RatingDialogClickListener(this, 1));
    }

}
