/*
 * Baby-monitor preview screen that supplies the view getters BasePreviewFragment relies on by
 * binding its inflated layout in onCreateView, and adds a sleeping-state guard on top of the base
 * state changes. The inactive flag and hideHandler work together: showSleeping sets inactive and,
 * in the old UI, posts hideRunnable on the shared sleepStateHandler one second later. clearError,
 * setAwakeState and showConnectionError reset inactive and cancel that post. onResume clears
 * inactive again and, in the old UI, posts the runnable, while onPause only cancels it.
 * setupStyles builds a style for each gender, and applyStyleConfig applies the chosen one to both
 * baby drawings.
 */
package app.monitor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SixViewBinding;
import androidx.appcompat.widget.FiveViewBinding;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.legacy.widget.Space;

import com.eldalix.android.obvera3g.PaintCodeBabyView;
import com.eldalix.android.obvera3g.PaintCodeZzzView;
import com.eldalix.android.obvera3g.trial.R;
import com.eldalix.android.obvera3g.view.NoiseMeterPS;
import com.eldalix.android.obvera3g.view.PSButtonBarView;
import com.eldalix.android.obvera3g.view.PSInfoBarView;
import app.monitor2.FlagConstants;

public class BabyPreviewFragment extends BasePreviewFragment {
    // Gender of the baby.
    public boolean isBoy = true;

    // Whether the sleeping state is already shown.
    public boolean inactive;

    // Delayed runnable posted while the sleeping state is shown.
    public final DelayedHider hideHandler = new DelayedHider(this);

    /**
     * Handed to the button bar only once, in onCreateView, so changing it afterwards does not
     * reach a bar that already exists.
     */
    public boolean babyPreviewMode = false;

    // The light was on in the video preview when it was left for this one.
    public boolean lightEnabled;

    /**
     * Assigned in onCreateView only after every required view is found; until then getInfoBar
     * returns null and the other getters, which dereference it directly, throw
     * NullPointerException.
     */
    public android.support.v4.media.SampleSession binding;

    /**
     * Each view getter here casts a field of binding, or of a nested binding, to the type the base
     * class expects; the base class reaches its views through these getters.
     */
    @Override
    public final TextView getTitleView() {
        return (TextView) ((androidx.fragment.app.SessionManager) binding.e).g;
    }

    @Override
    public final PSInfoBarView getInfoBar() {
        // The one getter that copes with a missing binding, returning null before onCreateView has
        // assigned it.
        return binding == null ? null : (PSInfoBarView) binding.g;
    }

    @Override
    public final TextView getStatusTextView() {
        return (TextView) ((SixViewBinding) binding.f).d_3;
    }

    @Override
    public final NoiseMeterPS getNoiseMeter() {
        return (NoiseMeterPS) ((FiveViewBinding) binding.d).e;
    }

    @Override
    public final ViewGroup getSleepingLayout() {
        return (ConstraintLayout) ((SixViewBinding) binding.f).f;
    }

    @Override
    public final TextView getSleepingTextView() {
        return (TextView) ((SixViewBinding) binding.f).g;
    }

    @Override
    public final void clearError() {
        // Resetting inactive lets the next showSleeping switch layouts again, and cancelling stops
        // the delayed runnable from firing after the error has been cleared.
        inactive = false;
        DelayedHider.cancelPending(hideHandler);
        ((LinearLayout) ((androidx.fragment.app.SessionManager) binding.e).e).setVisibility(View.GONE);
        // The base then hides the error layout and brings the button bar back.
        super.clearError();
    }


    @Override
    public final void setupStyles() {
        // Each style carries a primary text color and three secondary colors read from that
        // gender's color resources; both are stored in styles keyed by gender, so applyStyleConfig
        // can later receive either one.
        BabyStyle girlStyle = new BabyStyle(this, BabyGender.BABY_GIRL,
                getResources().getColor(R.color.girl_station_primary_text_color), new int[]{
                getResources().getColor(R.color.girl_station_secondary_1_text_color),
                getResources().getColor(R.color.girl_station_secondary_2_text_color),
                getResources().getColor(R.color.girl_station_secondary_3_text_color)});
        BabyStyle boyStyle = new BabyStyle(this, BabyGender.BABY_BOY,
                getResources().getColor(R.color.boy_station_primary_text_color), new int[]{
                getResources().getColor(R.color.boy_station_secondary_1_text_color),
                getResources().getColor(R.color.boy_station_secondary_2_text_color),
                getResources().getColor(R.color.boy_station_secondary_3_text_color)});
        styles.put(BabyGender.BABY_BOY, boyStyle);
        styles.put(BabyGender.BABY_GIRL, girlStyle);
    }

    @Override
    public final void setAwakeState(int noiseLevelPercents) {
        // The base only posts the awake layout switch, so the flag reset and the cancel take
        // effect at once, before that post runs.
        super.setAwakeState(noiseLevelPercents);
        inactive = false;
        DelayedHider.cancelPending(hideHandler);
    }

    @Override
    public final void applyStyleConfig(BabyStyle styleConfig) {
        // The base sets the sleeping text color and the texts that contain the baby's name first.
        super.applyStyleConfig(styleConfig);

        // Any gender other than BABY_BOY is treated as a girl; isBoy mirrors the choice, and both
        // baby drawings (the one onCreateView marks as awake and the one it marks as sleeping) get
        // the same flag and the skin color taken from styleConfig.connection.
        if (styleConfig.gender == BabyGender.BABY_BOY) {
            isBoy = true;
            ((PaintCodeBabyView) ((FiveViewBinding) binding.d).c).setIsBoy(true);
            ((PaintCodeBabyView) ((SixViewBinding) binding.f).e).setIsBoy(true);

        } else {
            isBoy = false;
            ((PaintCodeBabyView) ((FiveViewBinding) binding.d).c).setIsBoy(false);
            ((PaintCodeBabyView) ((SixViewBinding) binding.f).e).setIsBoy(false);
        }
        ((PaintCodeBabyView) ((FiveViewBinding) binding.d).c).setSkinColor(styleConfig.connection);
        ((PaintCodeBabyView) ((SixViewBinding) binding.f).e).setSkinColor(styleConfig.connection);
    }

    @Override
    public final void showSleeping() {
        // Already showing the sleeping state.
        if(this.inactive){
            return;
        }
        // Set before calling super so a second call returns at the guard, even though the base has
        // only posted the layout switch and not yet run it.
        inactive = true;
        super.showSleeping();

        // New UI sets the Zzz view to animation step 2 instead of scheduling the delayed runnable.
        if (FlagConstants.newUi) {
            ((PaintCodeZzzView) ((SixViewBinding) binding.f).c).setAnimationStep(2);
        } else {
            DelayedHider hider = this.hideHandler;
            // pending stops a second post from being queued while one is still waiting; the
            // runnable runs 1000 ms later on sleepStateHandler.
            if (!hider.pending) {
                hider.fragment.sleepStateHandler.postDelayed(hider.hideRunnable, 1000L);
                hider.pending = true;
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment returns the root itself and its container
        // attaches it.
        final View rootView = inflater.inflate(R.layout.fragment_ps_preview_baby, container, false);

        // Bind the layout; a missing required view is reported by its resource name.
        View missingParent = rootView;
        int missingId;
        // Labelled block: each missing view sets missingId and breaks out; the success path
        // returns from inside the block, so the code after it runs only after a break.
        bind:
        {
            PSButtonBarView buttonsBox = (PSButtonBarView) rootView.findViewById(R.id.buttonsBox);
            if (buttonsBox == null) {
                missingId = R.id.buttonsBox;
                break bind;
            }
            View fakeToolbar = rootView.findViewById(R.id.fakeToolbar);
            if (fakeToolbar == null) {
                missingId = R.id.fakeToolbar;
                break bind;
            }
            View includeAwake = rootView.findViewById(R.id.includeAwake);
            if (includeAwake == null) {
                missingId = R.id.includeAwake;
                break bind;
            }

            // Views inside an include are searched in that include, and missingParent follows
            // along so the error message resolves the id through the view that was searched.
            missingParent = includeAwake;
            TextView awakeText = (TextView) includeAwake.findViewById(R.id.awakeText);
            if (awakeText == null) {
                missingId = R.id.awakeText;
                break bind;
            }
            PaintCodeBabyView babyAwakeImage = (PaintCodeBabyView) includeAwake.findViewById(R.id.babyAwakeImage);
            if (babyAwakeImage == null) {
                missingId = R.id.babyAwakeImage;
                break bind;
            }
            // The include root itself serves as the awake layout and is passed twice to
            // FiveViewBinding.
            ConstraintLayout awakeLayout = (ConstraintLayout) includeAwake;
            NoiseMeterPS noiseMeter = (NoiseMeterPS) includeAwake.findViewById(R.id.noiseMeter);
            if (noiseMeter == null) {
                missingId = R.id.noiseMeter;
                break bind;
            }
            // Not checked for null, so this view may be absent from the layout without failing the
            // bind.
            View awakeView = includeAwake.findViewById(R.id.view);
            FiveViewBinding awakeBinding = new FiveViewBinding(awakeLayout, awakeText, babyAwakeImage, awakeLayout, noiseMeter, awakeView);

            // Back to the root for the next top-level lookups.
            missingParent = rootView;
            View includeError = rootView.findViewById(R.id.includeError);
            if (includeError == null) {
                missingId = R.id.includeError;
                break bind;
            }
            androidx.fragment.app.SessionManager errorBinding = androidx.fragment.app.SessionManager.c(includeError);
            View includeSleeping = rootView.findViewById(R.id.includeSleeping);
            if (includeSleeping == null) {
                missingId = R.id.includeSleeping;
                break bind;
            }

            // The sleeping views are searched inside the sleeping include.
            missingParent = includeSleeping;
            PaintCodeZzzView babyImageZzz = (PaintCodeZzzView) includeSleeping.findViewById(R.id.babyImageZzz);
            if (babyImageZzz == null) {
                missingId = R.id.babyImageZzz;
                break bind;
            }
            PaintCodeBabyView babySleepingImage = (PaintCodeBabyView) includeSleeping.findViewById(
                    R.id.babySleepingImage);
            if (babySleepingImage == null) {
                missingId = R.id.babySleepingImage;
                break bind;
            }
            ConstraintLayout sleepingLayout = (ConstraintLayout) includeSleeping;
            TextView lastActivityText = (TextView) includeSleeping.findViewById(R.id.lastActivityText);
            if (lastActivityText == null) {
                missingId = R.id.lastActivityText;
                break bind;
            }
            TextView sleepingText = (TextView) includeSleeping.findViewById(R.id.sleepingText);
            if (sleepingText == null) {
                missingId = R.id.sleepingText;
                break bind;
            }
            Space spaceUnderBaby = (Space) includeSleeping.findViewById(R.id.spaceUnderBaby);
            if (spaceUnderBaby == null) {
                missingId = R.id.spaceUnderBaby;
                break bind;
            }
            SixViewBinding sleepingBinding = new SixViewBinding(sleepingLayout, babyImageZzz, babySleepingImage, sleepingLayout,
                    lastActivityText, sleepingText, spaceUnderBaby, 4);

            missingParent = rootView;
            PSInfoBarView infobar = (PSInfoBarView) rootView.findViewById(R.id.infobar);
            if (infobar == null) {
                missingId = R.id.infobar;
                break bind;
            }
            RelativeLayout previewContainer = (RelativeLayout) rootView.findViewById(R.id.previewContainer);
            if (previewContainer == null) {
                missingId = R.id.previewContainer;
                break bind;
            }

            // Reached only when every lookup above has succeeded, so binding is never left partly
            // filled.
            binding = new android.support.v4.media.SampleSession((RelativeLayout) rootView, buttonsBox, fakeToolbar,
                    awakeBinding, errorBinding, sleepingBinding, infobar, previewContainer);
            RelativeLayout root = (RelativeLayout) binding.a;

            // Must come after binding is assigned, because setupCommon reaches the status text and
            // the button bar through the getters.
            setupCommon(root);

            // Light is not available in the baby preview.
            ((PSButtonBarView) binding.b).setLightIsAvailable(false);

            // Hide sub views.
            ((ConstraintLayout) ((SixViewBinding) binding.f).f).setVisibility(View.GONE);
            ((ConstraintLayout) ((FiveViewBinding) binding.d).d_3).setVisibility(View.GONE);
            ((LinearLayout) ((androidx.fragment.app.SessionManager) binding.e).e).setVisibility(View.GONE);

            // Prepares main views
            ((PaintCodeBabyView) ((FiveViewBinding) binding.d).c).setIsSleeping(false);
            ((PaintCodeBabyView) ((SixViewBinding) binding.f).e).setIsSleeping(true);

            ((RelativeLayout) binding.h).getViewTreeObserver()
                    .addOnGlobalLayoutListener(new InfoBarPaddingListener(this));

            ((PSButtonBarView) binding.b).setBabyPreviewMode(babyPreviewMode);

            return root;
        }
        // Reached only through a break; getResourceName turns the stored id into its resource
        // name, so a missing noiseMeter inside the awake include is reported by that id's name.
        throw new NullPointerException("Missing required view with ID: "
                .concat(missingParent.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Cancelling here keeps the delayed runnable from firing while the fragment is paused, and
        // resets pending so a later showSleeping can post it again.
        DelayedHider.cancelPending(hideHandler);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Clears the guard so the first showSleeping after resuming switches the layouts again.
        inactive = false;

        // New UI enables the video button and toggles the battery view, then returns without
        // scheduling the runnable.
        if (FlagConstants.newUi) {
            ((PSButtonBarView) binding.b).setVideoIsAvailable(true);
            ((PSInfoBarView) binding.g).toggleBatteryView();
            return;
        }
        // Old UI posts the runnable 1000 ms out and marks it pending, so showSleeping will not
        // post a second copy.
        DelayedHider hider = this.hideHandler;
        hider.fragment.sleepStateHandler.postDelayed(hider.hideRunnable, 1000L);
        hider.pending = true;
    }

    /**
     * Overrides the base no-op by mapping visibility onto the button bar's video availability.
     */
    @Override
    public final void setPlaybackVisible(boolean visible) {
        ((PSButtonBarView) binding.b).setVideoIsAvailable(visible);
    }

    @Override
    public final void showConnectionError(int errorCode, String title, String message) {
        // Same reset as in clearError, done before the base shows the error layout and hides both
        // state layouts and the button bar.
        inactive = false;
        DelayedHider.cancelPending(hideHandler);
        ((LinearLayout) ((androidx.fragment.app.SessionManager) binding.e).e).setVisibility(View.VISIBLE);
        super.showConnectionError(errorCode, title, message);
    }

    @Override
    public final ViewGroup getAwakeLayout() {
        return (ConstraintLayout) ((FiveViewBinding) binding.d).d_3;
    }

    @Override
    public final TextView getAwakeTextView() {
        return (TextView) ((FiveViewBinding) binding.d).b;
    }

    /**
     * The base uses the bar for voice commands and for visibility and alpha changes.
     */
    @Override
    public final PSButtonBarView getButtonBar() {
        return (PSButtonBarView) this.binding.b;
    }

    @Override
    public final LinearLayout getErrorLayout() {
        return (LinearLayout) ((androidx.fragment.app.SessionManager) binding.e).e;
    }

    @Override
    public final TextView getMessageView() {
        return (TextView) ((androidx.fragment.app.SessionManager) binding.e).f;
    }
}
