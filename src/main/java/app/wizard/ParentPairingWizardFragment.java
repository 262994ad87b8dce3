/*
 * A dialog fragment that shows the pairing steps in a child container, replacing one step with the
 * next through the child fragment manager. onCreate builds both steps from the arguments, and
 * onCreateView queues the first one. Bus registration and the keep-screen-on flags follow onResume
 * and onPause. The outer dismiss listener reaches both the dialog and onDismiss.
 */
package app.wizard;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.dialog.BaseDialogFragment;
import app.monitor2.Analytics;
import app.ui.ActivityViewHelper;
import app.pairing.CancelListener;
import app.util.DeviceUtils;
import com.eldalix.android.obvera3g.otto.busevent.ButtonEvent;
import com.eldalix.android.obvera3g.trial.R;

/**
 * Hosts the parent-station pairing wizard. It starts on the code step and switches to the nearby
 * step when event id 11 arrives. The caller must supply a "paringCode" argument and set
 * dismissListener before the dialog is created.
 */
public class ParentPairingWizardFragment extends BaseDialogFragment {
    /**
     * Set in onCreateView and read in onPause and onResume, which run only after the view exists.
     */
    public FrameLayout wizardContainer;

    /**
     * Both steps are created in onCreate, before onCreateView or an event shows them, so neither
     * is null when shown.
     */
    public ParentStationCodeFragment pairingFragment;
    public ParentStationDoneFragment nearbyFragment;

    /**
     * Read in onCreateDialog and onDismiss; when it is null, no dialog listeners are installed and
     * onDismiss forwards nothing.
     */
    @Nullable
    public DialogInterface.OnDismissListener dismissListener;

    /**
     * The fragment is tagged with its simple class name, so each wizard step can be found by that
     * tag. commit() is asynchronous and throws if called after state is saved. Callers stay
     * between onResume and onPause, while the bus registration is active.
     */
    public void showFragment(Fragment fragment, boolean animate) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

        // The animations are set before replace because they apply only to operations added after
        // the call.
        if (animate) {
            fragmentTransaction.setCustomAnimations(
                R.anim.open_down, R.anim.close_down
            );
        }

        fragmentTransaction.replace(R.id.wizardContainer, fragment, fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getDialog() is only non-null while this fragment shows as a dialog. Both branches in
        // onCreate leave showsDialog true.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tablets keep the default dialog look; phones get a frameless theme that fills the
        // screen.
        if (DeviceUtils.isTablet(getActivity())) {
            setShowsDialog(true);
        } else {
            setStyle(STYLE_NO_FRAME, R.style.Theme_Mainactivitytheme);
        }

        // The key is spelled "paringCode" and must match exactly. A missing key throws here, and a
        // null arguments Bundle throws a NullPointerException first.
        String pairingCode = getArguments().getString("paringCode");
        if (pairingCode == null) {
            // Thrown from onCreate, so a missing code fails as soon as the fragment is created.
            throw new IllegalArgumentException("No paring code inserted.");
        }

        // Both steps are rebuilt on every onCreate, including after a restore. After a restore
        // these fields point to fresh instances, not to the step the child manager brought back.
        pairingFragment = new ParentStationCodeFragment();

        // The code step gets its own Bundle that carries the same pairing code under the same key.
        Bundle pairingArguments = new Bundle();
        pairingArguments.putString("paringCode", pairingCode);
        pairingFragment.setArguments(pairingArguments);

        nearbyFragment = new ParentStationDoneFragment();
        Bundle nearbyArguments = new Bundle();
        // The nearby step is the done fragment class with nearbyMode set to true.
        nearbyArguments.putBoolean("nearbyMode", true);
        nearbyFragment.setArguments(nearbyArguments);
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        Window wnd = dialog.getWindow();
        // requestFeature must run before the window gets its content, which the dialog fragment
        // sets later.
        wnd.requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // Touches outside the dialog do not cancel it, and the window resizes for the soft
        // keyboard instead of being covered by it.
        wnd.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The cancel listener is installed only together with a dismiss listener. A listener
        // assigned after this point is never attached to the dialog.
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
            dialog.setOnCancelListener(new CancelListener(this, 4));
        }

        return dialog;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false; the fragment machinery attaches the returned view.
        View rootView = inflater.inflate(R.layout.fragment_wizard, container, false);

        wizardContainer = rootView.findViewById(R.id.wizardContainer);

        // On restore the child fragment manager re-adds the previously shown step, so adding the
        // first step again would stack a duplicate.
        if (savedInstanceState == null) {
            showFragment(pairingFragment, false);
        }

        ActivityViewHelper.apply(getActivity(), rootView);

        return rootView;
    }

    @Override public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }

        // The external listener runs before the base class tears the dialog down.
        super.onDismiss(dialog);
    }

    /**
     * The bus delivers this on the main thread, and only while the fragment is registered between
     * onResume and onPause.
     */
    public void onEventMainThread(ButtonEvent event) {
        switch (event.buttonId) {
            // Only id 11 is handled. The sticky event is removed first so it is not delivered
            // again on the next register in onResume.
            case 11: {
                Analytics.tracker.removeStickyEvent(event);

                showFragment(nearbyFragment, true);
                app.dispatch.Analytics.trackEvent("devicePairedSuccessfully");
            } break;
        }
    }

    @Override public void onPause() {
        super.onPause();
        // Because of this unregister, a sticky event posted while the fragment is paused waits for
        // the next registerSticky in onResume.
        Analytics.tracker.unregister(this);
        // Only the container's flag is cleared here; the window flag added in onResume is not
        // removed.
        wizardContainer.setKeepScreenOn(false);
    }

    @Override public void onResume() {
        super.onResume();

        // Tablets get a fixed 480x510 dp window. Phones keep the full-screen no-frame style from
        // onCreate.
        if (DeviceUtils.isTablet(getActivity())) {
            // getDialog() is non-null here because tablets set showsDialog to true in onCreate.
            getDialog().getWindow().setLayout(
                DeviceUtils.dpToPx(480.0F),
                DeviceUtils.dpToPx(510.0F)
            );
        }

        // Registration is paired with unregister in onPause, so events reach this fragment only
        // while it is resumed.
        Analytics.tracker.registerSticky(this);

        // Both the activity window and the container keep the screen on while the wizard is
        // resumed.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        wizardContainer.setKeepScreenOn(true);
    }
}
