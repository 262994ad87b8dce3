/*
 * Error overlay with fade-in and fade-out and two card layouts. show stores the texts and width
 * and defers through a post while the view has no width yet. showError and hide each cancel the
 * opposite animator and keep their own, and VideoErrorViewAnimatorListener stages 2 and 3 follow
 * those fades. The collapse button and the collapsed card's tap listener write
 * MonitorService.state.compact, then call applyCompactLayout or applyFullLayout. These either set
 * layout params directly or drive a card animator from a 250 ms ValueAnimator running from 0 to 1.
 */
package com.eldalix.android.obvera3g.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;

import app.station.DeferredTask;
import app.util.DeviceUtils;

/**
 * Error banner laid over the live video: a card with title, message and either an error icon or
 * a progress spinner. A collapsable error has a button that shrinks the card to a small box in the
 * corner; tapping the box brings the full card back. The collapsed choice is kept in
 * MonitorService.state.compact, so the next error opens the same way.
 */
public class VideoErrorView extends LinearLayout {
    /** Layout a new error opens in when nothing was collapsed yet: 0 = the full card. */
    public static final int mode = 0;

    /** Views of view_video_error. */
    public static final class Views {
        public final CardView card;
        public final CardView errorCard;
        public final ConstraintLayout errorContainer;
        public final TextView titleText;
        public final TextView messageText;
        public final ProgressBar progressBar;
        public final ImageView errorIcon;
        public final Button actionButton;

        Views(CardView card, ConstraintLayout container, TextView title, TextView message,
              ProgressBar progressBar, ImageView errorIcon, Button actionButton) {
            this.card = card;
            // errorCard and card are the same CardView.
            this.errorCard = card;
            this.errorContainer = container;
            this.titleText = title;
            this.messageText = message;
            this.progressBar = progressBar;
            this.errorIcon = errorIcon;
            this.actionButton = actionButton;
        }
    }

    public final Views binding;
    public String title;
    public String message;
    public boolean showProgress;
    public boolean showActionButton;
    /** True from the start of a show animation until a hide animation has ended. */
    public boolean isShown;
    /**
     * Replaced on each showError; a hide cancels it and sets it to null.
     */
    public Animator showAnimator;
    /**
     * While it is set, hide returns early; showError cancels it and sets it to null.
     */
    public Animator hideAnimator;
    /** Width of the full card in pixels. */
    public int fullWidth;
    /** Set on the collapsed card: a tap opens the full card again. */
    public final View.OnClickListener cardClickListener;

    public VideoErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_video_error, this);
        binding = new Views((CardView) findViewById(R.id.cardView),
                (ConstraintLayout) findViewById(R.id.cardViewLayout),
                (TextView) findViewById(R.id.errorTitle),
                (TextView) findViewById(R.id.message),
                (ProgressBar) findViewById(R.id.imageErrorProgress),
                (ImageView) findViewById(R.id.imageError),
                (Button) findViewById(R.id.collapseButton));
        cardClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compact and full state are written only by this listener and the collapse button
                // below.
                MonitorService.state.compact = false;
                applyFullLayout(VideoErrorView.this, true);
            }
        };
        binding.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MonitorService.state.compact = true;
                applyCompactLayout(VideoErrorView.this, true);
            }
        });
        // Starts GONE, which also gives it zero width; show checks for that.
        setVisibility(GONE);
    }

    public void setCollapsable(boolean collapsable) {
        showActionButton = collapsable;
    }

    /**
     * Shows an error with the given texts; width is the width of the full card. Before the view
     * is laid out the show waits for the next pass (DeferredTask 9).
     */
    public void show(String title, String message, int width, boolean animate) {
        this.title = title;
        this.message = message;
        this.fullWidth = width;
        this.showProgress = false;
        // A GONE view has not been measured. It is made INVISIBLE so the next pass lays it out,
        // and the texts and width are stored above so the posted retry can use them.
        if (getWidth() == 0 && getVisibility() != VISIBLE) {
            setVisibility(INVISIBLE);
            post(new DeferredTask(this, 9));
            return;
        }
        showError(animate);
    }

    /** Fades the banner in with the current texts (the texts are set when the fade starts). */
    public void showError(boolean animate) {
        // Cancelling a fade-out also runs its end listeners, which may set GONE. The view is made
        // VISIBLE after that, so it stays shown.
        if (hideAnimator != null) {
            hideAnimator.cancel();
            hideAnimator = null;
        }
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        setVisibility(VISIBLE);
        // When the banner is already shown, the fade starts from its current alpha, so showing
        // during a fade-out reverses instead of jumping to 0.
        ObjectAnimator fade = ObjectAnimator.ofFloat(this, "alpha", isShown ? getAlpha() : 0.0f, 1.0f);
        // A zero duration still goes through the listeners, so the stage-2 step runs whether
        // animated or not.
        fade.setDuration(animate ? 300L : 0L);
        fade.addListener(new VideoErrorViewAnimatorListener(this, 2));
        showAnimator = fade;
        fade.start();
    }

    /** Fades the banner out; nothing happens when it is not shown. */
    public void hide(boolean animate) {
        // Skipped when not shown or while a fade-out exists, so repeated hides start only one
        // animation.
        if (!isShown || hideAnimator != null) {
            return;
        }
        if (showAnimator != null) {
            showAnimator.cancel();
            showAnimator = null;
        }
        // Starts from the current alpha, so hiding during a fade-in does not jump back to full.
        ObjectAnimator fade = ObjectAnimator.ofFloat(this, "alpha", getAlpha(), 0.0f);
        fade.setDuration(animate ? 300L : 0L);
        fade.addListener(new VideoErrorViewAnimatorListener(this, 3));
        fade.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Read when the fade ends, so the view leaves the layout only if isShown is false
                // at that moment.
                if (!isShown) {
                    setVisibility(GONE);
                }
            }
        });
        hideAnimator = fade;
        fade.start();
    }

    /**
     * Shrinks the card to a box holding only the icon, in the start corner. When animated, the
     * card becomes tappable once the shrink has ended (listener stage 1).
     */
    public static void applyCompactLayout(VideoErrorView view, boolean animate) {
        Views b = view.binding;
        // A 48 dp box with an 8 dp start margin, converted to pixels so the size follows screen
        // density.
        int box = DeviceUtils.dpToPx(48);
        int margin = DeviceUtils.dpToPx(8);
        // With the texts and the button hidden and the container wrapping its content, only the
        // remaining views set its size.
        b.titleText.setVisibility(GONE);
        b.messageText.setVisibility(GONE);
        b.actionButton.setVisibility(GONE);
        ViewGroup.LayoutParams containerParams = b.errorContainer.getLayoutParams();
        containerParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        containerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        b.errorContainer.setLayoutParams(containerParams);
        view.setGravity(android.view.Gravity.START);
        if (animate) {
            ValueAnimator shrink = ValueAnimator.ofFloat(0.0f, 1.0f);
            shrink.setDuration(250L);
            // The animator gets the card's current width and corner radius as start values, plus
            // the box size and margin.
            shrink.addUpdateListener(new CardTransformAnimator(view, b.card.getWidth(), box, box, margin,
                    b.card.getRadius()));
            shrink.addListener(new VideoErrorViewAnimatorListener(view, 1));
            shrink.start();
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) b.card.getLayoutParams();
            params.width = box;
            params.height = box;
            params.leftMargin = margin;
            b.card.setLayoutParams(params);
            // Without animation the params and the tap listener are set at once.
            b.card.setOnClickListener(view.cardClickListener);
        }
    }

    /**
     * Brings the full card back: texts, and the collapse button when the error is collapsable.
     * When animated, the card grows to its full size and is laid out centred at the end (listener
     * stage 0).
     */
    public static void applyFullLayout(VideoErrorView view, boolean animate) {
        Views b = view.binding;
        b.titleText.setVisibility(VISIBLE);
        b.messageText.setVisibility(VISIBLE);
        b.actionButton.setVisibility(view.showActionButton ? VISIBLE : GONE);
        // A fullWidth of 0 or less falls back to MATCH_PARENT; for example, fullWidth 600 gives a
        // 600 px card.
        int width = view.fullWidth > 0 ? view.fullWidth : ViewGroup.LayoutParams.MATCH_PARENT;
        // The grow needs a pixel target, so with no fullWidth the layout is set directly even when
        // animate is true.
        if (animate && view.fullWidth > 0) {
            // The card is measured at the target width with unbounded height, so its measured
            // height can serve as the grow's end height.
            b.card.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            ValueAnimator grow = ValueAnimator.ofFloat(0.0f, 1.0f);
            grow.setDuration(250L);
            grow.addUpdateListener(new CardRadiusAnimator(view, b.card.getWidth(), width, b.card.getHeight(),
                    b.card.getMeasuredHeight(), 0.0f, b.card.getRadius()));
            grow.addListener(new VideoErrorViewAnimatorListener(view, 0));
            grow.start();
        } else {
            // With the listener removed, taps on the full card do nothing.
            b.card.setOnClickListener(null);
            ViewGroup.LayoutParams containerParams = b.errorContainer.getLayoutParams();
            containerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            containerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            b.errorContainer.setLayoutParams(containerParams);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) b.card.getLayoutParams();
            params.width = width;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Clears the compact layout's start margin; gravity goes back to centred below.
            params.leftMargin = 0;
            b.card.setLayoutParams(params);
            view.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
        }
    }
}
