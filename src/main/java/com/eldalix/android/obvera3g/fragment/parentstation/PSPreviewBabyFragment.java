/*
 * Runs the baby-themed preview screen. It sizes the sleeping and awake baby drawings to the
 * preview area, applies the chosen station theme to them, and animates the Zzz drawing while a
 * preview runs. After inflation, a one-shot layout listener passes the measured container size to
 * two BabyLayoutCalculator instances and writes the pixel sizes, margins and text sizes they
 * return into the views' layout params. ZzzAnimator drives a step counter through the inherited
 * handler once a second. startPreview and onResume start it, while stop, showError, onCameraState
 * and onPause cancel it. The fragment's running flag blocks repeated startPreview calls, and
 * animator.running blocks a second post of the task.
 */
package com.eldalix.android.obvera3g.fragment.parentstation;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.legacy.widget.Space;

import helpers.display.DisplayUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldalix.android.obvera3g.PaintCodeBabyView;
import com.eldalix.android.obvera3g.PaintCodeZzzView;
import com.eldalix.android.obvera3g.trial.R;

import app.core.common.monitor.AppConstants;
import app.core.common.monitor.ui.station.CameraStateTask;

public class PSPreviewBabyFragment extends PSPreviewFragment {
    /**
     * Read only once, in onCreateView, to configure the button bar, so enableBabyPreviewMode has
     * an effect only if it is called before the view is created.
     */
    public boolean babyPreviewMode = false;
    
    /**
     * Set while a preview has been started, and startPreview returns early while it is true. stop,
     * showError, onCameraState and onResume clear it.
     */
    public boolean running;

    @BindView(R.id.babyAwakeImage)
    public PaintCodeBabyView mBabyAwakeImage;
    @BindView(R.id.babySleepingImage)
    public PaintCodeBabyView mBabySleepingImage;
    @BindView(R.id.spaceUnderBaby)
    public Space mSpaceUnderBaby;
    @BindView(R.id.previewContainer)
    public RelativeLayout mPreviewContainer;
    /**
     * Mirrors the theme last applied in applyStation. The one-shot layout listener reads it once
     * to pick the awake text's top margin, so a later theme change does not redo that margin.
     */
    public boolean isBoy = true;
    @BindView(R.id.babyImageZzz)
    public PaintCodeZzzView mBabyZzzImage;

    /**
     * One animator per fragment. Its task posts itself on the inherited handler, so cancelling it
     * must go through the same handler.
     */
    public ZzzAnimator animator = new ZzzAnimator();

    public void enableBabyPreviewMode() {
        this.babyPreviewMode = true;
    }

    /**
     * Holds a self-reposting task and a step counter that selects the Zzz view's frame. running
     * records whether a post is pending.
     */
    public class ZzzAnimator {
        public boolean running;
        public int step;
        /**
         * Moves step to the next of four frames (0, 1, 2, 3, 0, ...), pushes it to the Zzz view
         * and reposts itself after 1000 ms. Once posted, the chain continues until stopAnimation
         * removes the callbacks.
         */
        public Runnable animationTask = new Runnable() {
            @Override
            public void run() {
                ZzzAnimator.this.step = (ZzzAnimator.this.step + 1) % 4;
                ZzzAnimator.this.outerFragment().mBabyZzzImage.setAnimationStep(ZzzAnimator.this.step);
                ZzzAnimator.this.outerFragment().handler.postDelayed(ZzzAnimator.this.animationTask, 1000);
            }
        };

        /**
         * Removes any pending post of the task and clears running. step is not reset, so a restart
         * resumes from the current frame.
         */
        public static void stopAnimation(ZzzAnimator animator) {
            animator.outerFragment().handler.removeCallbacks(animator.animationTask);
            animator.running = false;
        }

        private PSPreviewBabyFragment outerFragment() {
            return PSPreviewBabyFragment.this;
        }
    }

    /**
     * Turns a dp base size, a growth cap and percentage margins into pixel sizes for one baby
     * drawing. Configure it with setMargins, setBaseSize and, optionally, setOffset before calling
     * computeLayout.
     */
    public class BabyLayoutCalculator {
        public int maxWidth, maxHeight;
        public int baseWidth, baseHeight;
        public int offsetWidth, offsetHeight;
        public float offsetX, offsetY;
        public int marginRight, marginLeft;
        public float marginTop, marginBottom;

        /**
         * Pixel results of computeLayout. The Zzz fields stay 0 unless an offset with positive
         * width was set.
         */
        public class LayoutSizes {
            public int width;
            public int height;
            public int zzzWidth;
            public int zzzHeight;
            public int textSize;
            public int zzzRightMargin;
            public int zzzBottomMargin;
            public int spaceHeight;
        }

        /**
         * Parameters arrive in right, top, left, bottom order. Each value is a percentage of the
         * parent's width or height.
         */
        public void setMargins(int right, int top, int left, int bottom) {
            marginTop = top;
            marginRight = right;
            marginBottom = bottom;
            marginLeft = left;
        }

        /**
         * Sizes are converted from dp here. With 258x144 dp and a ratio of 1.9, the cap is
         * 490.2x273.6 dp before conversion.
         */
        public void setBaseSize(int width, int height, double maxRatio) {
            baseWidth = DisplayUtils.dpToPx(width);
            baseHeight = DisplayUtils.dpToPx(height);
            maxWidth = DisplayUtils.dpToPx((float) (width * maxRatio));
            maxHeight = DisplayUtils.dpToPx((float) (height * maxRatio));
        }

        /**
         * x and y are percentages of the Zzz drawing's own scaled size, not dp. computeLayout uses
         * them to pull the Zzz margins back from the baby's edges.
         */
        public void setOffset(int width, int height, float x, float y) {
            offsetWidth = DisplayUtils.dpToPx(width);
            offsetHeight = DisplayUtils.dpToPx(height);
            offsetX = x;
            offsetY = y;
        }

        // Margins are percentages of the parent; the image keeps its aspect ratio and never grows past the max size.
        public LayoutSizes computeLayout(int parentWidth, int parentHeight) {
            // Left and right margins of 18 each leave 64% of the width: a 1000 px parent gives
            // 640. The top and bottom fields are already floats, so the next line needs no cast.
            int availWidth = (int) (parentWidth * (1 - ((float) marginRight / 100 + (float) marginLeft / 100)));
            int availHeight = (int) (parentHeight * (1 - (marginBottom / 100 + marginTop / 100)));

            // The tighter axis wins so the base aspect ratio holds. With 640x380 available and a
            // 258x144 px base, the scale is min(2.48, 2.64) = 2.48.
            float scale = Math.min((float) availWidth / baseWidth, (float) availHeight / baseHeight);
            float maxScale = Math.min((float) maxWidth / baseWidth, (float) maxHeight / baseHeight);

            // Clamps to the cap scale. In the example, 2.48 becomes about 1.9, giving roughly
            // 490x273 px.
            scale = Math.min(scale, maxScale);
            int width = (int) (baseWidth * scale);
            int height = (int) (baseHeight * scale);

            LayoutSizes result = new LayoutSizes();
            result.width = width;
            result.height = height;
            // Runs only after setOffset was called with a positive width. The awake calculator
            // never calls it, so its Zzz fields stay 0.
            if (offsetWidth > 0) {
                int offsetW = (int) (offsetWidth * scale);
                int offsetH = (int) (offsetHeight * scale);

                result.zzzWidth = offsetW;
                result.zzzHeight = offsetH;

                // Example at scale 1: width 258 and offsetW 78 with offsetX -48 give round(258 -
                // 37.44) = 221. Height 144 and offsetH 50 with offsetY -1 give round(143.5) = 144.
                int rightMargin = Math.round(width + ((float) offsetX / 100) * offsetW);
                int bottomMargin = Math.round(height + ((float) offsetY / 100) * offsetH);

                result.zzzRightMargin = rightMargin;
                result.zzzBottomMargin = bottomMargin;
            }


            int textSize;
            // Text size in dp is 20 below base size, 28 at the cap, and linear in between. The
            // else branch runs only when 1 <= scale < maxScale, so its divisor is positive.
            // Example: scale 1.45 with maxScale 1.9 gives 20 + round(4.0) = 24.
            if (scale < 1) {
                textSize = 20;
            } else if (scale >= maxScale) {
                textSize = 28;
            } else {
                textSize = 20 + Math.round(8 * ((scale - 1) / (maxScale - 1)));
            }
            // The spacer is 10% of the height, truncated: 273 px gives 27.
            result.spaceHeight = (int) ((double) height * .10);
            result.textSize = DisplayUtils.dpToPx(textSize);
            return result;
        }
    }

    /**
     * Clears running and cancels the animation before the base class hides the error box and
     * restores the button bar.
     */
    @Override
    public void stop() {
        this.running = false;
        ZzzAnimator.stopAnimation(this.animator);
        this.mErrorLayout.setVisibility(View.GONE);
        super.stop();
    }

    @Override
    public void setupStationColors() {
        // Each theme gets one primary and three secondary text colors from resources.
        ThemeColors femaleColors = new ThemeColors(BabyType.BABY_GIRL, this.getResources().getColor(R.color.girl_station_primary_text_color),
                new int[]{this.getResources().getColor(R.color.girl_station_secondary_1_text_color), this.getResources().getColor(R.color.girl_station_secondary_2_text_color),
                        this.getResources().getColor(R.color.girl_station_secondary_3_text_color)});

        ThemeColors maleColors = new ThemeColors(BabyType.BABY_BOY, this.getResources().getColor(R.color.boy_station_primary_text_color),
                new int[]{this.getResources().getColor(R.color.boy_station_secondary_1_text_color), this.getResources().getColor(R.color.boy_station_secondary_2_text_color),
                        this.getResources().getColor(R.color.boy_station_secondary_3_text_color)});

        // Stored by baby type. Each entry is keyed by its own babyType value.
        stationThemes.put(BabyType.BABY_BOY, maleColors);
        stationThemes.put(femaleColors.babyType, femaleColors);
    }

    /**
     * Posts the same CameraStateTask as the base class without calling super. It then stops the
     * animation and clears running so the next startPreview is not skipped.
     */
    @Override
    public void onCameraState(final int state) {
        this.handler.post(new CameraStateTask(this, state));
        this.running = false;
        ZzzAnimator.stopAnimation(this.animator);
    }

    @Override
    public void startPreview() {
        if (this.running) {
            return;
        }

        this.running = true;

        // The base class may skip posting its preview task when the sleeping box already shows,
        // but running stays set either way.
        super.startPreview();

        Integer config = AppConstants.configValue;
        ZzzAnimator animator = this.animator;
        // Posts the first tick only when no chain is active, so two chains of the task never run
        // at once from this path.
        if (!animator.running) {
            PSPreviewBabyFragment.this.handler.postDelayed(animator.animationTask, 1000);
            animator.running = true;
        }
    }

    @Override
    public void applyStation(ThemeColors colors) {
        // The base class sets the texts and the sleeping text color first. Any baby type other
        // than BABY_BOY is treated as the girl variant.
        super.applyStation(colors);
        if (colors.babyType == BabyType.BABY_BOY) {
            this.isBoy = true;
            this.mBabyAwakeImage.setIsBoy(true);
            this.mBabySleepingImage.setIsBoy(true);
        } else {
            this.isBoy = false;
            this.mBabyAwakeImage.setIsBoy(false);
            this.mBabySleepingImage.setIsBoy(false);
        }
        this.mBabySleepingImage.setSkinColor(colors.skinColor);
        this.mBabyAwakeImage.setSkinColor(colors.skinColor);
    }

    /**
     * Unlike the base class, which ignores this call, forwards video availability to the button
     * bar.
     */
    @Override
    public void setVideoAvailable(boolean available) {
        this.mButtonsBar.setVideoIsAvailable(available);
    }

    @Override
    public void showError(int type, String title, String message) {
        // Stops the animation and shows the error box before the base class hides the other boxes
        // and the button bar.
        this.running = false;
        ZzzAnimator.stopAnimation(this.animator);
        this.mErrorLayout.setVisibility(View.VISIBLE);
        super.showError(type, title, message);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // Views are bound here and again inside bindViews, which also attaches the last-activity
        // click listener.
        view = inflater.inflate(R.layout.fragment_ps_preview_baby, container, false);
        ButterKnife.bind(this, view);
        this.bindViews(view);
        this.mButtonsBar.setLightIsAvailable(false);
        // All three state boxes start hidden; later state changes decide which one appears.
        this.mSleepingLayout.setVisibility(View.GONE);
        this.mAwakeLayout.setVisibility(View.GONE);
        this.mErrorLayout.setVisibility(View.GONE);
        this.mBabyAwakeImage.setIsSleeping(false);
        this.mBabySleepingImage.setIsSleeping(true);

        // Sizes depend on the measured container, which is only known after the first layout pass.
        this.mPreviewContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing itself first makes the sizing run once per inflated view.
                        PSPreviewBabyFragment.this.mPreviewContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // getResources needs an attached fragment, so the listener stops here if
                        // the fragment was detached before layout.
                        if (!PSPreviewBabyFragment.this.isAdded()) {
                            return;
                        }

                        int padding = (int) PSPreviewBabyFragment.this.getResources().getDimension(R.dimen.ps_infobar_padding_vertical);

                        // Adjust top padding of "boxAwaked"

                        PSPreviewBabyFragment.this.mAwakeLayout.setPadding(
                                0,
                                PSPreviewBabyFragment.this.mInfobar.getHeight() + padding,
                                0,
                                0);

                        // Adjust top margins of "boxError"

                        RelativeLayout.LayoutParams errLayoutParams =
                                (RelativeLayout.LayoutParams) PSPreviewBabyFragment.this.mErrorLayout.getLayoutParams();
                        // Adds to the margin already in the layout params. Because the listener
                        // runs once, the infobar height plus two paddings is added only once.
                        errLayoutParams.topMargin +=
                                PSPreviewBabyFragment.this.mInfobar.getHeight() +
                                        padding * 2;
                        // In landscape, the sleeping box keeps half the button bar's size free on
                        // its right.
                        if (DisplayUtils.isLandscape(getResources())) {
                            PSPreviewBabyFragment.this.mSleepingLayout.setPadding(0,
                                    0,  (int) PSPreviewBabyFragment.this.getResources().getDimension(R.dimen.ps_buttonbar_size) / 2, 0);
                        }
                        int computeHeight = PSPreviewBabyFragment.this.mPreviewContainer.getHeight();
                        int computeWidth = PSPreviewBabyFragment.this.mPreviewContainer.getWidth();

                        Integer config = AppConstants.configValue;
                        BabyLayoutCalculator.LayoutSizes layoutSizes;
                        {
                            PSPreviewBabyFragment.BabyLayoutCalculator sleepingCalculator =
                                    new BabyLayoutCalculator();

                            if (DisplayUtils.isLandscape(getResources())) {
                                // Landscape uses 27% top and bottom margins against 12% in
                                // portrait. The side margins are 18% in both.
                                sleepingCalculator.setMargins(18, 27, 18, 27);
                            } else {
                                sleepingCalculator.setMargins(18, 12, 18, 12);
                            }
                            sleepingCalculator.setBaseSize(258, 144, 1.9);
                            // The expression -50 / 50f evaluates to -1f, so the Zzz is pulled back
                            // 48% of its width and 1% of its height.
                            sleepingCalculator.setOffset(78, 50, -48f, -50 / 50f);
                            layoutSizes = sleepingCalculator.computeLayout(
                                    computeWidth, computeHeight);
                        }

                        int widthBigBabySleep = layoutSizes.width;
                        int heightBigBabySleep = layoutSizes.height;
                        int widthSmallBabySleep = layoutSizes.zzzWidth;

                        int heightSmallBabySleep = layoutSizes.zzzHeight;

                        // These casts require the images' parent to be a ConstraintLayout and
                        // would throw a ClassCastException otherwise.
                        ViewGroup.MarginLayoutParams bigLayoutParams = (ConstraintLayout.LayoutParams) PSPreviewBabyFragment.this.mBabySleepingImage.getLayoutParams();
                        ViewGroup.MarginLayoutParams smallLayoutParams = (ConstraintLayout.LayoutParams) PSPreviewBabyFragment.this.mBabyZzzImage.getLayoutParams();

                        bigLayoutParams.width = widthBigBabySleep;
                        bigLayoutParams.height = heightBigBabySleep;
                        smallLayoutParams.width = widthSmallBabySleep;
                        smallLayoutParams.height = heightSmallBabySleep;
                        smallLayoutParams.rightMargin = layoutSizes.zzzRightMargin;
                        smallLayoutParams.bottomMargin = layoutSizes.zzzBottomMargin;
                        // Reassigning the params makes the views re-layout with the new sizes.
                        PSPreviewBabyFragment.this.mBabySleepingImage.setLayoutParams(bigLayoutParams);
                        PSPreviewBabyFragment.this.mBabyZzzImage.setLayoutParams(smallLayoutParams);

                        ViewGroup.LayoutParams spaceLayoutParams = PSPreviewBabyFragment.this.mSpaceUnderBaby.getLayoutParams();
                        spaceLayoutParams.height = layoutSizes.spaceHeight;
                        PSPreviewBabyFragment.this.mSpaceUnderBaby.setLayoutParams(spaceLayoutParams);

                        PSPreviewBabyFragment.this.mSleepingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutSizes.textSize);
                        // The last-activity line is drawn 4 dp smaller than the sleeping text.
                        PSPreviewBabyFragment.this.mLastActivityText.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutSizes.textSize - DisplayUtils.dpToPx(4.0F));

                        {
                            // The awake drawing gets no Zzz offset, and its available height
                            // excludes two paddings.
                            BabyLayoutCalculator awakeCalculator = new BabyLayoutCalculator();
                            if (DisplayUtils.isLandscape(getResources())) {
                                awakeCalculator.setMargins(18, 26, 18, 26);
                                awakeCalculator.setBaseSize(269, 141, 1.9);
                            } else {
                                awakeCalculator.setMargins(25, 25, 25, 25);
                                awakeCalculator.setBaseSize(204, 256, 1.9);
                            }
                            layoutSizes = awakeCalculator.computeLayout(
                                    computeWidth, computeHeight - 2 * padding);
                        }

                        ViewGroup.LayoutParams imgLayoutParams = PSPreviewBabyFragment.this.mBabyAwakeImage.getLayoutParams();
                        imgLayoutParams.width = layoutSizes.width;
                        imgLayoutParams.height = layoutSizes.height;
                        PSPreviewBabyFragment.this.mBabyAwakeImage.setLayoutParams(imgLayoutParams);

                        ViewGroup.MarginLayoutParams textLayoutParams = (ConstraintLayout.LayoutParams) PSPreviewBabyFragment.this.mAwakeText.getLayoutParams();
                        // Top margin of the awake text as a share of spaceHeight: boy landscape
                        // 1/2, boy portrait 1/4, girl landscape the full value, girl portrait 1/2.
                        if (PSPreviewBabyFragment.this.isBoy) {
                            if (DisplayUtils.isLandscape(getResources())) {
                                textLayoutParams.topMargin = layoutSizes.spaceHeight / 2;
                            } else {
                                textLayoutParams.topMargin = layoutSizes.spaceHeight / 4;
                            }
                        } else {
                            if (DisplayUtils.isLandscape(getResources())) {
                                textLayoutParams.topMargin = layoutSizes.spaceHeight;
                            } else {
                                textLayoutParams.topMargin = layoutSizes.spaceHeight / 2;
                            }
                        }
                        PSPreviewBabyFragment.this.mAwakeText.setLayoutParams(textLayoutParams);

                        PSPreviewBabyFragment.this.mAwakeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutSizes.textSize);
                    }
                });

        // Reads babyPreviewMode now, so later calls to enableBabyPreviewMode do not reach the
        // button bar.
        this.mButtonsBar.setBabyPreviewMode(this.babyPreviewMode);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the animation but leaves the fragment's running flag alone; onResume resets it.
        ZzzAnimator.stopAnimation(this.animator);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears running so a following startPreview is not skipped. The task is then posted
        // without checking animator.running.
        this.running = false;

        Integer config = AppConstants.configValue;
        PSPreviewBabyFragment.this.handler.postDelayed(this.animator.animationTask, 1000);
        this.animator.running = true;
    }
}
