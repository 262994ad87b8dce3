package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.binding.ConnectionErrorBinding;
import app.callbacks.DispatchCallback;
import app.connection.ResultDispatcher;
import app.ui.BaseDialogFragment;
import app.util.DeviceUtils;
import app.view.ViewFinder;

import com.eldalix.android.obvera3g.trial.R;

import java.util.ArrayList;

/**
 * Dialog shown when the initial connection fails. It starts as an animation and, through
 * ConnectionErrorAnimationListener, turns into a title, a description and a solution list.
 */
public class ConnectionErrorFragment extends BaseDialogFragment {
    public static final int DEFAULT_CODE = 0;
    public ConnectionErrorBinding binding;
    public DialogInterface.OnDismissListener dismissListener;
    public ResultDispatcher helper;
    public boolean retryEnabled;
    /**
     * Counts animation replays; the animation listener reads and increments it.
     */
    public long elapsedTicks;
    public ArrayList solutions;
    public int iconResource;
    public String description;
    public String title;
    /**
     * Stays -1 until a caller sets it, and is passed as the source of feedback emails.
     */
    public int sourceId = -1;
    public final DispatchCallback retryAction = new DispatchCallback(this, 5);

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.helper = new ResultDispatcher(getActivity());
        // Phones get a full-screen frameless style (2 is STYLE_NO_FRAME), while tablets show a
        // normal floating dialog.
        if (!DeviceUtils.isTabletLayout(requireActivity())) {
            setStyle(2, R.style.Theme_Mainactivitytheme_NoActionBar);
        } else {
            setShowsDialog(true);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_initial_connection_error, viewGroup, false);
        // i2 tracks the ID being checked so the exception below names the first missing view.
        int i2 = R.id.boxMain;
        if (((LinearLayout) ViewFinder.find((int) R.id.boxMain, inflate)) != null) {
            i2 = R.id.buttonContactUs;
            Button button = (Button) ViewFinder.find((int) R.id.buttonContactUs, inflate);
            if (button != null) {
                i2 = R.id.connectionErrorDesc;
                TextView textView = (TextView) ViewFinder.find((int) R.id.connectionErrorDesc, inflate);
                if (textView != null) {
                    i2 = R.id.connectionErrorHowToSolve;
                    TextView textView2 = (TextView) ViewFinder.find((int) R.id.connectionErrorHowToSolve, inflate);
                    if (textView2 != null) {
                        i2 = R.id.connectionErrorMarksContainer;
                        LinearLayout linearLayout = (LinearLayout) ViewFinder.find((int) R.id.connectionErrorMarksContainer, inflate);
                        if (linearLayout != null) {
                            i2 = R.id.connectionErrorTitle;
                            TextView textView3 = (TextView) ViewFinder.find((int) R.id.connectionErrorTitle, inflate);
                            if (textView3 != null) {
                                i2 = R.id.errorBox;
                                if (((LinearLayout) ViewFinder.find((int) R.id.errorBox, inflate)) != null) {
                                    i2 = R.id.gotItButton;
                                    Button button2 = (Button) ViewFinder.find((int) R.id.gotItButton, inflate);
                                    if (button2 != null) {
                                        i2 = R.id.layoutIllustrations;
                                        if (((RelativeLayout) ViewFinder.find((int) R.id.layoutIllustrations, inflate)) != null) {
                                            i2 = R.id.main_illustration;
                                            ImageView imageView = (ImageView) ViewFinder.find((int) R.id.main_illustration, inflate);
                                            if (imageView != null) {
                                                i2 = R.id.secondary_illustration;
                                                ImageView imageView2 = (ImageView) ViewFinder.find((int) R.id.secondary_illustration, inflate);
                                                if (imageView2 != null) {
                                                    this.binding = new ConnectionErrorBinding((RelativeLayout) inflate, button, textView, textView2, linearLayout, textView3, button2, imageView, imageView2);
                                                    // The buttons and heading start INVISIBLE, not GONE,
                                                    // so the layout doesn't shift when the animation
                                                    // listener reveals them.
                                                    button2.setVisibility(4);
                                                    this.binding.contactButton.setVisibility(4);
                                                    this.binding.howToSolveView.setVisibility(4);
                                                    this.binding.gotItButton.setOnClickListener(new ButtonClickListener(this, 0));
                                                    this.binding.contactButton.setOnClickListener(new ButtonClickListener(this, 1));
                                                    // Follow-up work runs 300 ms after the view is
                                                    // created, on the looper of the thread creating the
                                                    // view.
                                                    new Handler().postDelayed(new androidx.activity.b_2(this, 25), 300);
                                                    return this.binding.root;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required view is absent from the inflated layout.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i2)));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Dropped so the view hierarchy isn't kept after destruction; any code touching binding
        // later must expect null.
        this.binding = null;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // The optional listener is called only after the base class has handled the dismissal.
        super.onDismiss(dialogInterface);
        DialogInterface.OnDismissListener onDismissListener = this.dismissListener;
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialogInterface);
        }
    }
}
