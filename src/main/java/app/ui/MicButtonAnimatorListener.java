/*
 * Reacts to the end of the microphone button's animation: if the microphone dialog is still
 * resumed, it disables the button and, when the fragment has a view, posts a follow-up task on
 * that view 100 ms later.
 */
package app.ui;

import android.animation.Animator;
import android.widget.ImageButton;

public final class MicButtonAnimatorListener implements Animator.AnimatorListener {
    public final ImageButton button;
    public final MicrophoneDialogFragment fragment;

    public MicButtonAnimatorListener(MicrophoneDialogFragment microphoneDialogFragment, ImageButton imageButton) {
        this.fragment = microphoneDialogFragment;
        this.button = imageButton;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        final MicrophoneDialogFragment microphoneDialogFragment = this.fragment;
        // A fragment that is no longer resumed skips both steps and leaves the button enabled; the
        // dialog's onPause re-enables it in any case.
        if (microphoneDialogFragment.isResumed()) {
            final ImageButton imageButton = this.button;
            imageButton.setEnabled(false);
            if (microphoneDialogFragment.getView() != null) {
                microphoneDialogFragment.getView().postDelayed(new androidx.activity.b_2(this, 20), 100L);
            }
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }
}
