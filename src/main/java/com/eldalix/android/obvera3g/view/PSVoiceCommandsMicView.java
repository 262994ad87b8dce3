/*
 * FrameLayout that inflates its own layout and drives two states through setState. Opening swaps
 * the icon by animation and lets setLevel scale the background from a resting scale read at
 * inflation. Closing animates the icon out, restores the resting scale and restores the saved
 * button elevation. active gates setLevel, so levels only count while open. setVideoMode and
 * setState pick the normal or inverted button background.
 */
package com.eldalix.android.obvera3g.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import app.dispatch.DispatchRunnable;

import com.eldalix.android.obvera3g.trial.R;

/**
 * Push-to-talk button of the voice-commands dialog: a round mic button over a background circle,
 * with an icon on top. While the microphone is open (setState(true, ...)) the icon becomes the
 * close-mic icon and the background grows with the input level (setLevel, 0..100); when it is
 * closed, the microphone icon and the resting size come back.
 */
public class PSVoiceCommandsMicView extends FrameLayout {

    /** The child views (view_ps_voice_commands_mic). */
    public static final class Binding {
        public final ImageButton micButton;
        public final ImageView micBackground;
        public final ImageView closeMicIcon;
        /** The same icon view as closeMicIcon (the name DispatchRunnable uses). */
        public final ImageView microphoneImage;

        Binding(ImageButton micButton, ImageView micBackground, ImageView icon) {
            this.micButton = micButton;
            this.micBackground = micBackground;
            this.closeMicIcon = icon;
            // Both icon fields point to the one ImageView found as R.id.icon.
            this.microphoneImage = icon;
        }
    }

    /** Extra scale of the background at full input level, on top of scaleIncrement. */
    public static final float LEVEL_SCALE = 0.35f;

    public final Binding binding;
    public boolean isVideoMode;
    /**
     * True between setState(true, ...) and setState(false, ...); setLevel and setVideoMode read
     * it.
     */
    public boolean active;
    public float baseScaleX = 1.0f;
    public float baseScaleY = 1.0f;
    /** How much the background grows when the microphone opens. */
    public float scaleIncrement = 0.2f;
    public float buttonElevation;

    public PSVoiceCommandsMicView(Context context) {
        this(context, null);
    }

    public PSVoiceCommandsMicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_ps_voice_commands_mic, this);
        binding = new Binding((ImageButton) findViewById(R.id.buttonMic),
                (ImageView) findViewById(R.id.buttonMicBackground),
                (ImageView) findViewById(R.id.icon));
        // The resting scale is read from the inflated layout rather than assumed to be 1. The open
        // and level growth are added on top of it.
        baseScaleX = binding.micBackground.getScaleX();
        baseScaleY = binding.micBackground.getScaleY();
        // Saved so that closing can put the button's elevation back.
        buttonElevation = binding.micButton.getElevation();
        // Sets the normal background at startup. active is still false, so the icon is left as
        // inflated.
        setVideoMode(false);
    }

    /** A click on the round button counts as a click on this view. */
    @Override
    public void setOnClickListener(final OnClickListener listener) {
        super.setOnClickListener(listener);
        // The inner button gets a wrapper that reports this view, not the button, so the listener
        // sees the same source whichever was tapped. A null listener clears both.
        binding.micButton.setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(PSVoiceCommandsMicView.this);
            }
        });
    }

    /** Video mode uses the light variants, readable over the video. */
    public void setVideoMode(boolean videoMode) {
        isVideoMode = videoMode;
        binding.micButton.setBackgroundResource(videoMode ? R.drawable.button_ps_circle_invert : R.drawable.button_ps_circle);
        // The close-mic drawable is swapped only while open; a closed icon is left alone.
        if (active) {
            binding.closeMicIcon.setImageResource(videoMode ? R.drawable.ic_close_mic_video : R.drawable.ic_close_mic);
        }
    }

    /**
     * Opens (true) or closes the microphone display. The icon shrinks out over 150 ms and the
     * other icon grows back in; the background grows (open) or returns to its resting size.
     */
    public void setState(boolean open, boolean videoMode) {
        // active is set first, so setLevel starts or stops following levels at once.
        active = open;
        isVideoMode = videoMode;
        binding.micButton.setBackgroundResource(videoMode ? R.drawable.button_ps_circle_invert : R.drawable.button_ps_circle);
        // Cancelling first drops the end action of an icon animation still running from the
        // previous call, so a quick open-close does not run a stale step.
        binding.closeMicIcon.animate().cancel();
        binding.micBackground.animate().cancel();
        if (open) {
            // When the icon shrink ends, MicViewUpdater kind 0 runs. Kind 1 is posted on its own,
            // so it runs on the next message without waiting the 150 ms.
            binding.closeMicIcon.animate().setDuration(150L).alpha(0.0f).scaleX(0.5f).scaleY(0.5f)
                    .withEndAction(new MicViewUpdater(this, 0));
            post(new MicViewUpdater(this, 1));
        } else {
            binding.closeMicIcon.animate().setDuration(150L).alpha(0.0f).scaleX(0.5f).scaleY(0.5f)
                    .withEndAction(new DispatchRunnable(this, 17));
            // The background eases back to the saved resting scale over 250 ms.
            binding.micBackground.animate().setDuration(250L).setInterpolator(new FastOutSlowInInterpolator())
                    .scaleX(baseScaleX).scaleY(baseScaleY);
            binding.micButton.setElevation(buttonElevation);
        }
    }

    /** Input level 0..100 while the microphone is open: the background follows it (ignored while closed). */
    public void setLevel(int level) {
        // Levels that arrive after closing are ignored, so they cannot enlarge the background
        // again.
        if (!active) {
            return;
        }
        // For example, level 60 gives 0.6, so grow is 0.2 + 0.35 × 0.6 = 0.41, and a resting scale
        // of 1 goes to 1.41. Level 150 clamps to 1.0, which gives 1.55.
        float clamped = Math.max(0, Math.min(100, level)) / 100f;
        float grow = scaleIncrement + LEVEL_SCALE * clamped;
        // Levels come every 50 ms; each one eases the circle to its new size in that time.
        binding.micBackground.animate().setDuration(50L).scaleX(baseScaleX + grow).scaleY(baseScaleY + grow);
    }
}
