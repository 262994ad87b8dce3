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
import androidx.appcompat.app.z0;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.j5_2;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.trial.R;

import databinding.ParentViewBinding;

/**
 * Full-screen dialog with a toolbar back control and two action buttons. On pause it acknowledges
 * a message whose ID was passed in the arguments.
 */
public class LoveFunctionFragment extends BaseDialogFragment {

    public static final int NO_VALUE = 0;
    public android.support.v4.media.b_2 binding;

    static {
        // Triggers initialization of the app-compat classes used by this dialog.
        z0 delegateValue = androidx.appcompat.app.x_2.d_3;
        int tintValue = j5_2.a;
    }

    public LoveFunctionFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame, with the app theme applied, so the layout fills the dialog window instead of
        // sitting in the default dialog frame.
        int style = DialogFragment.STYLE_NO_FRAME;
        setStyle(style, R.style.Theme_Mainactivitytheme);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must run before the dialog's content is set, which is why it is done here
        // on the newly created dialog.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_love_function, container, false);
        // i always holds the ID being looked up, so the exception below names the first view that
        // is missing.
        int i = R.id.buttonRateApp;
        Button buttonRateApp = (Button) x2.d_2.m(R.id.buttonRateApp, rootView);
        if (buttonRateApp != null) {
            i = R.id.buttonRecommendApp;
            Button buttonRecommendApp = (Button) x2.d_2.m(R.id.buttonRecommendApp, rootView);
            if (buttonRecommendApp != null) {
                i = R.id.flow;
                Flow flow = (Flow) x2.d_2.m(R.id.flow, rootView);
                if (flow != null) {
                    i = R.id.imageView3;
                    ImageView imageView = (ImageView) x2.d_2.m(R.id.imageView3, rootView);
                    if (imageView != null) {
                        i = R.id.include;
                        View include = x2.d_2.m(R.id.include, rootView);
                        if (include != null) {
                            // The view with ID include must be a Toolbar; any other type fails
                            // with ClassCastException, not with the missing-view message.
                            ParentViewBinding bind = new ParentViewBinding((Toolbar) include);
                            i = R.id.textView2;
                            TextView textView2 = (TextView) x2.d_2.m(R.id.textView2, rootView);
                            if (textView2 != null) {
                                i = R.id.textView3;
                                TextView textView3 = (TextView) x2.d_2.m(R.id.textView3, rootView);
                                if (textView3 != null) {
                                    binding = new android.support.v4.media.b_2((ConstraintLayout) rootView, buttonRateApp, buttonRecommendApp, flow, imageView, bind, textView2, textView3);
                                    Toolbar toolbar = ((ParentViewBinding) binding.f).toolbar;
                                    Drawable icon = y.g_2.a(getResources(), com.google.android.material.R.drawable.abc_ic_ab_back_material, null);
                                    icon.setColorFilter(y.n_2.b(getResources(), R.color.baby_station_primary), PorterDuff.Mode.SRC_ATOP);
                                    toolbar.setNavigationIcon(icon);
                                    // The second argument picks the action: 0 for toolbar
                                    // navigation, 1 and 2 for the two buttons.
                                    toolbar.setNavigationOnClickListener(new DialogButtonListener(this, 0));
                                    ((Button) binding.c).setOnClickListener(new DialogButtonListener(this, 1));
                                    ((Button) binding.b).setOnClickListener(new DialogButtonListener(this, 2));
                                    return (ConstraintLayout) binding.a;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; i still holds that view's ID.
        String name = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so the destroyed view hierarchy is not kept reachable through this fragment.
        binding = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Without arguments there is no message to acknowledge.
        if (this.getArguments() == null) {
            return;
        }

        String messageId = this.getArguments().getString("newMessageId");
        // This runs on every pause, not only the first, for as long as the argument stays set.
        if (messageId != null) {
            MyApp.getMessageHelper().sendReadReceipt(messageId);
            MyApp.getMessageHelper().clearNewMessage();
        }
    }
}
