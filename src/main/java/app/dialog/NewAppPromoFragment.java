/*
 * Dialog that promotes another app. The constructor picks the promoted package and an id from
 * FlagConstants.isAlternateBuild. onViewCreated wires the close, confirm and play-video controls
 * to PromoClickListener, and sends a read receipt when a message id was passed in the arguments.
 * onPause refreshes MainActivity's message buttons with the cached new message.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.activity.MainActivity;
import com.eldalix.android.obvera3g.trial.R;

import app.monitor2.FlagConstants;
import app.util.DeviceUtils;
import messaging.NewMessageCache;

public class NewAppPromoFragment extends AppCompatDialogFragment {
    public static final int CLOSE_ACTION = 0;
    public ImageButton closeButton;
    public final String appPackage;
    public final int appId;
    public Button confirmButton;
    public ImageView playVideoButton;

    /**
     * Both fields are final and fixed at construction, so every instance takes them from the same
     * flag.
     */
    public NewAppPromoFragment() {
        String str;
        int i2;
        if (FlagConstants.isAlternateBuild.booleanValue()) {
            str = "com.example.promoapp.one";
        } else {
            str = "com.example.promoapp.two";
        }
        this.appPackage = str;
        if (FlagConstants.isAlternateBuild.booleanValue()) {
            i2 = 673231011;
        } else {
            i2 = 673232293;
        }
        this.appId = i2;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(2, R.style.Theme_Babystationtheme_NoActionBar_Promo);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_new_app_promo, viewGroup, false);
    }

    @Override
    public final void onPause() {
        super.onPause();
        FragmentActivity activity = getActivity();
        // Only a MainActivity host gets its message buttons refreshed. Other hosts are left
        // unchanged.
        if (activity instanceof MainActivity) {
            MyApp.getMessageHelper();
            ((MainActivity) activity).updateMessageButtons(NewMessageCache.getNewMessage());
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Window animations are set in onStart, when getDialog() already has a window.
        getDialog().getWindow().setWindowAnimations(R.style.DialogAnimation);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        DeviceUtils.configureWindow(getDialog().getWindow());
        this.closeButton = (ImageButton) view.findViewById(R.id.btnClose);
        this.confirmButton = (Button) view.findViewById(R.id.btnConfirmEmail);
        this.playVideoButton = (ImageView) view.findViewById(R.id.btnPlayVideo);
        // Action 0 dismisses the dialog. Action 1, used for both the confirm and the play
        // controls, opens the store listing.
        this.closeButton.setOnClickListener(new PromoClickListener(this, 0));
        this.confirmButton.setOnClickListener(new PromoClickListener(this, 1));
        // Arguments are optional. Without them, no read receipt is sent.
        if (getArguments() != null) {
            MyApp.getMessageHelper().sendReadReceipt(getArguments().getString("message_id"));
        }
        Animation loadAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.promo_play_button_animation);
        // fillAfter keeps the play button at the animation's final frame.
        loadAnimation.setFillAfter(true);
        this.playVideoButton.setAnimation(loadAnimation);
        this.playVideoButton.setOnClickListener(new PromoClickListener(this, 1));
    }
}
