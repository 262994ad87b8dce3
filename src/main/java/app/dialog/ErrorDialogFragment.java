/*
 * Non-cancelable alert dialog showing an image, a title, a text and one dismiss button.
 * newInstance packs the five values into the arguments bundle, and onCreateDialog reads them back,
 * so a recreated fragment rebuilds with the same values. The error type is passed to the button's
 * listener. For "connection_lost" it also makes a progress spinner visible.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.eldalix.android.obvera3g.trial.R;

public class ErrorDialogFragment extends DialogFragment {
    /**
     * The parameters are, in order: image resource, error type, title, text and dismiss button
     * label.
     */
    public static ErrorDialogFragment newInstance(int i2, String str, String str2, String str3, String str4) {
        ErrorDialogFragment errorDialogFragment = new ErrorDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("error_type", str);
        bundle.putString("title", str2);
        bundle.putString("text", str3);
        bundle.putInt("imageResource", i2);
        bundle.putString("dismissButtonText", str4);
        errorDialogFragment.setArguments(bundle);
        return errorDialogFragment;
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        int i2 = getArguments().getInt("imageResource");
        String string = getArguments().getString("error_type");
        String string2 = getArguments().getString("title");
        String string3 = getArguments().getString("text");
        String string4 = getArguments().getString("dismissButtonText");
        // Cancelation is turned off both on the fragment and on the dialog builder, so back
        // presses and outside touches do not close it.
        setCancelable(false);
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.view_ps_alertdialog, null);
        TextView textView = (TextView) inflate.findViewById(R.id.dialogTitle);
        TextView textView2 = (TextView) inflate.findViewById(R.id.dialogText);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.dialogImage);
        ProgressBar progressBar = (ProgressBar) inflate.findViewById(R.id.circleProgress);
        Button button = (Button) inflate.findViewById(R.id.dialogDismissButton);
        button.setText(string4);
        button.setOnClickListener(new androidx.appcompat.widget.ErrorDialogButtonListener(5, this, string));
        textView.setText(string2);
        textView2.setText(string3);
        imageView.setImageResource(i2);
        // Calling equals on this value requires newInstance to have received a non-null error
        // type.
        if (string.equals("connection_lost")) {
            progressBar.setVisibility(View.VISIBLE);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(inflate);
        builder.setCancelable(false);
        return builder.create();
    }
}
