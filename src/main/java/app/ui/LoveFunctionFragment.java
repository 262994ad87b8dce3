/*
 * Shows a full-window dialog whose layout holds a toolbar, an image, two text views and two
 * buttons. onCreate picks the frameless style and theme, onCreateDialog adjusts the window, and
 * onCreateView inflates and checks the layout and wires the toolbar's back arrow and both buttons
 * to DialogButtonListener instances. The root view is held in binding only while the view exists.
 * When the fragment pauses and its arguments carry a newMessageId, a read receipt is sent for that
 * id and the pending new message is cleared.
 */
package app.ui;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;

import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.trial.R;

import app.dialog.BaseDialogFragment;

public class LoveFunctionFragment extends BaseDialogFragment {

    public static final int NO_VALUE = 0;
    /**
     * Holds the inflated root while the view exists: set in onCreateView and reset to null in
     * onDestroyView.
     */
    public View binding;

    static {
        // Triggers initialization of the app-compat classes used by this dialog.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public LoveFunctionFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = DialogFragment.STYLE_NO_FRAME;
        // STYLE_NO_FRAME drops the dialog frame and background, so the layout fills the whole
        // window under the given theme.
        setStyle(style, R.style.Theme_Mainactivitytheme);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features have to be requested before content is set, which is why this happens
        // here, before the fragment attaches its view.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Lets the window draw behind the system bars with its own bar colours.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_love_function, container, false);
        // i always holds the id being looked up, so when a lookup returns null the exception at
        // the end names that view. For example, a missing textView2 yields "Missing required view
        // with ID: " followed by that id's resource name.
        int i = R.id.buttonRateApp;
        Button buttonRateApp = (Button) rootView.findViewById(R.id.buttonRateApp);
        if (buttonRateApp != null) {
            i = R.id.buttonRecommendApp;
            Button buttonRecommendApp = (Button) rootView.findViewById(R.id.buttonRecommendApp);
            if (buttonRecommendApp != null) {
                i = R.id.flow;
                View flow = rootView.findViewById(R.id.flow);
                if (flow != null) {
                    i = R.id.imageView3;
                    ImageView imageView = (ImageView) rootView.findViewById(R.id.imageView3);
                    if (imageView != null) {
                        i = R.id.include;
                        View include = rootView.findViewById(R.id.include);
                        if (include != null) {
                            // The included view must itself be a Toolbar, or this cast throws
                            // ClassCastException.
                            Toolbar bind = (Toolbar) include;
                            i = R.id.textView2;
                            TextView textView2 = (TextView) rootView.findViewById(R.id.textView2);
                            if (textView2 != null) {
                                i = R.id.textView3;
                                TextView textView3 = (TextView) rootView.findViewById(R.id.textView3);
                                if (textView3 != null) {
                                    binding = rootView;
                                    Toolbar toolbar = bind;
                                    // The appcompat back-arrow drawable is tinted with
                                    // baby_station_primary, and SRC_ATOP keeps its shape while
                                    // replacing its colour.
                                    Drawable icon = ResourcesCompat.getDrawable(getResources(), com.google.android.material.R.drawable.abc_ic_ab_back_material, null);
                                    icon.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.baby_station_primary, null), PorterDuff.Mode.SRC_ATOP);
                                    toolbar.setNavigationIcon(icon);
                                    // The three controls share one listener class and are told
                                    // apart by the second argument: 0 for the navigation arrow, 1
                                    // for buttonRecommendApp and 2 for buttonRateApp.
                                    toolbar.setNavigationOnClickListener(new DialogButtonListener(this, 0));
                                    buttonRecommendApp.setOnClickListener(new DialogButtonListener(this, 1));
                                    buttonRateApp.setOnClickListener(new DialogButtonListener(this, 2));
                                    return (ConstraintLayout) binding;
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is reached only when a lookup failed, and the resource name of i tells which view
        // was missing.
        String name = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Without arguments there is no message id to acknowledge.
        if (this.getArguments() == null) {
            return;
        }

        String messageId = this.getArguments().getString("newMessageId");
        // The receipt is sent first and the new-message state cleared after it, on every pause
        // that finds a message id.
        if (messageId != null) {
            MyApp.getMessageHelper().sendReadReceipt(messageId);
            MyApp.getMessageHelper().clearNewMessage();
        }
    }
}
