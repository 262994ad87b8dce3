/*
 * Builds a feedback dialog whose image, title, message and button labels come from an argument
 * bundle. newArguments writes that bundle with fixed keys, and onCreateDialog reads the same keys
 * back, inflates the feedback layout and wraps it in an AlertDialog. No click listeners are
 * attached to the two buttons here, so callers reach them through the public fields and wire their
 * actions after the dialog has been created.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.content.res.AppCompatResources;
import com.eldalix.android.obvera3g.trial.R;

public class FeedbackDialog extends BaseDialogFragment {
    /**
     * Both button fields are assigned in onCreateDialog and stay null until then.
     */
    public Button primaryButton;
    public Button secondaryButton;
    /**
     * The keys must match the ones read in onCreateDialog. Passing null for buttonSecondary hides
     * that button.
     */
    public static Bundle newArguments(@DrawableRes int drawable, final String title, final String message, final String buttonPrimary, final String buttonSecondary) {
        final Bundle args = new Bundle();
        args.putInt("drawable", drawable);
        args.putString("title", title);
        args.putString("message", message);
        args.putString("buttonPrimary", buttonPrimary);
        args.putString("buttonSecondary", buttonSecondary);
        return args;
    }
    @Override public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        // getArguments must not be null, so the fragment needs a bundle from newArguments before
        // it is shown.
        final int drawable = getArguments().getInt("drawable");
        final String title = getArguments().getString("title");
        final String message = getArguments().getString("message");
        final String buttonPrimary = getArguments().getString("buttonPrimary");
        final String buttonSecondary = getArguments().getString("buttonSecondary");

        final Context context = getContext();
        // The view is inflated with no parent because the AlertDialog supplies the container
        // through setView.
        final View view = LayoutInflater.from(context).inflate(R.layout.fragment_feedback_dialog, null);

        final ImageView ratingDialogImage = view.findViewById(R.id.ivRating);
        final TextView ratingDialogTitle = view.findViewById(R.id.tvRatingTitle);
        final TextView ratingDialogMessage = view.findViewById(R.id.tvRatingMessage);
        primaryButton = view.findViewById(R.id.btnPrimaryAction);
        secondaryButton = view.findViewById(R.id.btnSecondaryAction);

        ratingDialogImage.setImageDrawable(AppCompatResources.getDrawable(context, drawable));
        ratingDialogTitle.setText(title);
        ratingDialogMessage.setText(message);
        primaryButton.setText(buttonPrimary);

        if (buttonSecondary != null) {
            secondaryButton.setText(buttonSecondary);
        } else {
            secondaryButton.setVisibility(View.GONE);
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);

        return builder.create();
    }
}
