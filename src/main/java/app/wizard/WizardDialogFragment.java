/*
 * Hosts the pairing wizard as a dialog whose steps are child fragments swapped in one container.
 * ButtonEvent posts on the shared EventBus drive each step change. The fragment registers sticky
 * in onResume and unregisters in onPause, and onEventMainThread maps each button id to the next
 * step, pushing it on the child back stack. Back pops that stack one step at a time. onCreate
 * finds each step fragment by tag or creates it, and onCreateView shows the first step only on a
 * fresh start.
 */
package app.wizard;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.eldalix.android.obvera3g.otto.busevent.ButtonEvent;
import com.eldalix.android.obvera3g.trial.R;

import java.util.ArrayList;

import app.monitor2.Analytics;
import app.util.DeviceUtils;
import de.greenrobot.event.EventBus;
import app.ui.ActivityViewHelper;

public class WizardDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener {

    public WelcomeFragment welcomeFragment;

    public StationFragment stationChoiceFragment;

    public BabyStationDoneFragment babyStep3Fragment;

    public BabyStationCodeFragment babyStep2Fragment;

    public ParentStationCodeFragment parentStep2Fragment;

    public ParentStationDoneFragment parentStep3Fragment;

    public FrameLayout wizardContainer;

    /**
     * Picks the first step: the welcome screen when true, otherwise the station choice.
     */
    public boolean isWelcomeMode = false;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (!DeviceUtils.isTablet(getActivity())) {
            // Style 2 is DialogFragment.STYLE_NO_FRAME and is applied on phones only; tablets keep
            // the framed dialog that onResume sizes.
            setStyle(2, R.style.Theme_Mainactivitytheme);
        }
        EventBus eventBus = Analytics.tracker;
        // Clearing a leftover sticky ButtonEvent stops registerSticky in onResume from replaying
        // an old button press into a fresh wizard.
        eventBus.removeStickyEvent(ButtonEvent.class);
        Bundle arguments = getArguments();
        // getArguments must not be null here; a missing key reads as false.
        this.isWelcomeMode = arguments.getBoolean("mIsWelcomeParingWizard");
        // Looking up by tag first reuses child fragments restored after recreation, so these
        // fields point at the instances the child manager shows.
        this.welcomeFragment = (WelcomeFragment) findFragment(WelcomeFragment.class);
        this.stationChoiceFragment = (StationFragment) findFragment(StationFragment.class);
        this.babyStep3Fragment = (BabyStationDoneFragment) findFragment(BabyStationDoneFragment.class);
        this.babyStep2Fragment = (BabyStationCodeFragment) findFragment(BabyStationCodeFragment.class);
        this.parentStep2Fragment = (ParentStationCodeFragment) findFragment(ParentStationCodeFragment.class);
        this.parentStep3Fragment = (ParentStationDoneFragment) findFragment(ParentStationDoneFragment.class);
    }

    public void onEventMainThread(ButtonEvent buttonEvent) {
        int viewId = buttonEvent.buttonId;
        if (viewId == R.id.buttonWelcomeNext) {
            showFragment(this.stationChoiceFragment, true, false);
        } else if (viewId == R.id.buttonBabyStation) {
            showFragment(this.babyStep2Fragment, true, false);
        } else if (viewId == R.id.buttonParentStation) {
            showFragment(this.parentStep2Fragment, true, false);
        } else if (viewId == 10) {
            Analytics.tracker.removeStickyEvent(buttonEvent);
            showFragment(this.babyStep3Fragment, true, false);
            app.dispatch.Analytics.logEvent("devicePairedSuccessfully");
        } else if (viewId == 11) {
            Analytics.tracker.removeStickyEvent(buttonEvent);
            showFragment(this.parentStep3Fragment, true, false);
            app.dispatch.Analytics.logEvent("devicePairedSuccessfully");
        }
    }

    /**
     * The third parameter only controls the back stack: when true the step is not added, so Back
     * cannot return past it. The tag is the class's simple name, the same key findFragment
     * searches.
     */
    public final void showFragment(Fragment fragment, boolean animated, boolean replace) {
        FragmentManager supportFragmentManager = getChildFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        if (animated) {
            // Sets enter and exit animations only; the two zeros leave pop transitions unanimated.
            transaction.setCustomAnimations(R.anim.open_down, R.anim.close_down, 0, 0);
        }
        transaction.replace(R.id.wizardContainer, fragment, fragment.getClass().getSimpleName());
        if (!replace) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * Creating a fragment needs a public no-argument constructor. If instantiation throws, the
     * stack trace is printed and null is returned.
     */
    public final Fragment findFragment(Class fragmentClass) {
        Fragment targetFragment = getChildFragmentManager().findFragmentByTag(fragmentClass.getSimpleName());
        if (targetFragment == null) {
            try {
                targetFragment = (Fragment) fragmentClass.newInstance();
            } catch (java.lang.InstantiationException instantiationException) {
                instantiationException.printStackTrace();
            } catch (IllegalAccessException illegalAccessException) {
                illegalAccessException.printStackTrace();
            }
        }
        return targetFragment;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Dialog d = dialog;
        // Feature 1 is Window.FEATURE_NO_TITLE, and soft input mode 16 is
        // SOFT_INPUT_ADJUST_RESIZE, so the window resizes for the keyboard.
        d.getWindow().requestFeature(1);
        // Sends key events to onKey for step navigation; touches outside the dialog do not cancel
        // it.
        d.setOnKeyListener(this);
        d.setCanceledOnTouchOutside(false);
        d.getWindow().setSoftInputMode(16);
        return d;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.fragment_wizard, viewGroup, false);
        this.wizardContainer = rootView.findViewById(R.id.wizardContainer);
        // With saved state the child manager restores the current step. So the first step is added
        // only on a fresh start, and without a back-stack entry.
        if (savedInstanceState == null) {
            if (this.isWelcomeMode) {
                showFragment(this.welcomeFragment, false, true);
            } else {
                showFragment(this.stationChoiceFragment, false, true);
            }
        }
        ActivityViewHelper.apply(getActivity(), rootView);
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        Dialog fragmentDialog = getDialog();
        // For a retained instance the dismiss message is cleared, so the dialog closing with the
        // view does not reach the fragment's dismiss handling.
        if (fragmentDialog != null && getRetainInstance()) {
            fragmentDialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (DeviceUtils.isTablet(getActivity())) {
            // Tablet size is 620 by 510 dp in landscape and 500 by 600 dp in portrait.
            getDialog().getWindow().setLayout(getDialogWidth(), DeviceUtils.isLandscape(getResources()) ? DeviceUtils.dpToPx(510.0f) : DeviceUtils.dpToPx(600.0f));
        }
        // Sticky registration delivers the latest ButtonEvent at once, so a step change posted
        // while paused is applied on return.
        Analytics.tracker.registerSticky(this);
        // FLAG_KEEP_SCREEN_ON is set on the host activity's window.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.wizardContainer.setKeepScreenOn(true);
    }

    @Override
    public final void onPause() {
        super.onPause();
        Analytics.tracker.unregister(this);
        this.wizardContainer.setKeepScreenOn(false);
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Set once the dialog exists, applying the DialogAnimation style to its window.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Keycode 4 is KEYCODE_BACK and action 1 is ACTION_UP, so each Back press is handled once,
        // on release, and only while resumed.
        if (keyCode != 4 || event.getAction() != 1 || !isResumed()) {
            return false;
        }
        // Returns false when the child manager's back stack is empty, leaving Back to the dialog's
        // default handling.
        if (getChildFragmentManager().getBackStackEntryCount() <= 0) {
            return false;
        }
        FragmentManager supportFragmentManager = getChildFragmentManager();
        supportFragmentManager.popBackStack();
        return true;
    }

    /**
     * Shared by onResume and ParentStationCodeFragment.updateDialogLayout.
     */
    public final int getDialogWidth() {
        if (DeviceUtils.isLandscape(getResources())) {
            return DeviceUtils.dpToPx(620.0f);
        }
        return DeviceUtils.dpToPx(500.0f);
    }
}
