/*
 * Runs one of three end-of-animation actions, chosen by `kind`, and treats `target` as a different
 * type in each branch. Kind 0 expects a CameraTaskParams and either restarts it or re-enables its
 * dialog's reload button. Kind 1 expects a PSNightModeFragment and dims its window and background.
 * Any other kind expects a VideoPreviewFragment: it shows the bottom buttons when the animation
 * starts and opens a screenshot share dialog when it ends. A `target` that does not match `kind`
 * fails with a ClassCastException on the first callback that casts it.
 */
package app.ui;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.eldalix.android.obvera3g.fragment.parentstation.PSNightModeFragment;
import com.eldalix.android.obvera3g.trial.R;

import androidx.core.content.ContextCompat;

import app.binding.BottomBarBinding;
import app.dispatch.Analytics;
import app.monitor.ui.ShareImageFragment;
import app.monitor.ui.VideoPreviewFragment;
import app.monitor.ui.ViewActionRunnable;
import app.util.DeviceUtils;
import app.widget.CameraTaskParams;
import result.BitmapResult;

public final class AnimationListener implements Animator.AnimatorListener
{
	/**
	 * Picks the branch in both callbacks: 0, 1, or anything else for the video preview case.
	 */
	public final int kind;
	public final Object target;

	public AnimationListener(Object target, int kind)
	{
		this.kind = kind;
		this.target = target;
	}

	@Override
	public void onAnimationStart(Animator animation)
	{
		switch (kind)
		{
			case 0:
			case 1:
				break;

			default:
				final VideoPreviewFragment fragment = (VideoPreviewFragment) target;
				BottomBarBinding binding = fragment.binding.bottomBar;
				binding.buttonsLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAnimationEnd(Animator animation)
	{
		switch (kind)
		{
			case 0:
				CameraTaskParams params = (CameraTaskParams) target;
				// While the loader is still running, each animation end calls start() again. The
				// loop stops once PhotoDialogFragment.showPhoto or showError clears `running`, and
				// the reload button is then re-enabled.
				if (params.running)
					params.start();
				else
					((PhotoDialogFragment) params.owner).reloadButton.setEnabled(true);
				break;

			case 1:
				PSNightModeFragment fragment = (PSNightModeFragment) target;

				// A fragment detached before the animation ended has no activity, so the whole dim
				// step is skipped and the flags stay false.
				if (fragment.getActivity() != null)
				{
					DeviceUtils.setWindowBrightness(fragment.getActivity().getWindow(), 0.05f);
					fragment.binding.background.setImageDrawable(new ColorDrawable(ContextCompat.getColor(fragment.getActivity(), R.color.parent_station_monitor_night_mode_background_dimmed)));
					RelativeLayout b = (RelativeLayout) fragment.binding.bottomBar.root;
					b.setVisibility(View.INVISIBLE);
					fragment.dimmed = true;
					fragment.dimActive = true;
				}

				break;

			default:
				final VideoPreviewFragment videoPreviewFragment = (VideoPreviewFragment) target;

				// Showing a dialog from a paused fragment could commit after its state is saved,
				// so the screenshot is only taken while the fragment is resumed.
				if (videoPreviewFragment.isResumed())
				{
					BitmapResult result = videoPreviewFragment.binding.cameraPreview.getCurrentBitmapWithMatrixApplied();
					Bitmap bitmap = result.bitmap;
					boolean mirrored = result.trimmed;

					Analytics.trackEvent("button_press", "parentStation_shareScreenshotFromVideo");

					ShareImageFragment shareImageFragment = new ShareImageFragment();

					Bundle bundle = new Bundle();

					shareImageFragment.setArguments(bundle);
					// The bitmap and flag go through static fields, not through the empty bundle,
					// so the last assignment wins if two share dialogs are opened.
					ShareImageFragment.sharedBitmap = bitmap;
					ShareImageFragment.sharingEnabled = mirrored;
					shareImageFragment.show(videoPreviewFragment.getChildFragmentManager(),"shareFragment");
					videoPreviewFragment.handler.postDelayed(new ViewActionRunnable(videoPreviewFragment, 4), 300);
				}

				break;
		}
	}

	@Override
	public void onAnimationCancel(Animator animation)
	{

	}

	@Override
	public void onAnimationRepeat(Animator animation)
	{

	}
}
