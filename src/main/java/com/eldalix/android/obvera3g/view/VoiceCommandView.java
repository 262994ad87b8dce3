/*
 * A vertical LinearLayout showing one voice-command button, its name label, waiting dots and a
 * progress ring. setUpCommandItem applies a command's name, color and icon.
 * setCanStartCommandPlaying starts a CountdownTask that counts the command's duration down.
 * finishPlaying ends it, and hideCommand resets the button. CountdownTask reads and writes this
 * view's stopped flag, handler and countdownTask. hideTimeMillis blocks a new countdown within 200
 * ms after a hide.
 */
package com.eldalix.android.obvera3g.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SixViewBinding;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.core.content.ContextCompat;
import app.station.DeferredTask;
import app.util.DeviceUtils;
import app.voicecommands.VoiceCommand;

import com.eldalix.android.obvera3g.trial.R;

import pl.tajchert.waitingdots.DotsTextView;

public final class VoiceCommandView extends LinearLayout {
    /**
     * Must be set through setUpCommandItem before a countdown starts, because CountdownTask and
     * finishPlaying read its duration and name.
     */
    public VoiceCommand commandItem;
    public CountdownTask countdownTask;
    /**
     * Starts at 0, so the first setCanStartCommandPlaying call always passes the 200 ms check.
     */
    public long hideTimeMillis;
    public final VoiceCommandIcons commandIcons = new VoiceCommandIcons();
    public boolean canStartPlaying = false;
    public boolean stopped = false;
    public SixViewBinding binding;
    public int descriptionColor;
    public Handler handler;
    public int marginPx;

    public VoiceCommandView(Context context) {
        super(context);
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ps_view_voice_command, this);
        // viewId tracks the id being looked up, so the exception names whichever view was missing
        // first.
        int viewId = R.id.commandName;
        TextView textView = (TextView) findViewById(R.id.commandName);
        if (textView != null) {
            viewId = R.id.dotsWaiting;
            DotsTextView dotsTextView = (DotsTextView) findViewById(R.id.dotsWaiting);
            if (dotsTextView != null) {
                viewId = R.id.fab_command;
                ImageButton imageButton = (ImageButton) findViewById(R.id.fab_command);
                if (imageButton != null) {
                    viewId = R.id.fab_command_background;
                    ImageView imageView = (ImageView) findViewById(R.id.fab_command_background);
                    if (imageView != null) {
                        viewId = R.id.progressBar;
                        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
                        if (progressBar != null) {
                            viewId = R.id.rlVoiceCommands;
                            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rlVoiceCommands);
                            if (relativeLayout != null) {
                                this.binding = new SixViewBinding(this, textView, dotsTextView, imageButton, imageView, progressBar, relativeLayout);
                                // 1 is LinearLayout.VERTICAL and 17 is Gravity.CENTER.
                                setOrientation(1);
                                setGravity(17);
                                this.descriptionColor = ContextCompat.getColor(context, R.color.ps_voice_command_description_text_video);
                                // Bound to the constructing thread's Looper; all countdown posts
                                // run there.
                                this.handler = new Handler();
                                ((DotsTextView) this.binding.b).stop();
                                ((DotsTextView) this.binding.b).setVisibility(View.GONE);
                                this.marginPx = DeviceUtils.toPixels(1.0f);
                                ((ImageButton) this.binding.e).getViewTreeObserver().addOnGlobalLayoutListener(new CommandLayoutListener(this));
                                setClipChildren(false);
                                setPadding(DeviceUtils.toPixels(getResources().getDimension(R.dimen.ps_voice_command_margin_between_commands)), 0, 0, 0);
                                return;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the six lookups returned null.
        String resourceName = getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Clears stopped and canStartPlaying and records the hide time, which makes
     * setCanStartCommandPlaying skip restarting the countdown for the next 200 ms. It restores
     * full scale on the background and progress ring, then shrinks and fades the button.
     */
    public final void hideCommand(boolean reset) {
        this.stopped = false;
        this.canStartPlaying = false;
        this.hideTimeMillis = System.currentTimeMillis();
        ((ImageView) this.binding.f).animate().scaleX(1.0f).scaleY(1.0f).setInterpolator(new FastOutSlowInInterpolator()).setDuration(100L);
        ((ProgressBar) this.binding.g).animate().scaleX(1.0f).scaleY(1.0f).setInterpolator(new FastOutSlowInInterpolator()).setDuration(100L);
        resetLabel();
        ((ImageButton) this.binding.e).animate().alpha(0.0f).setDuration(100L).scaleX(0.0f).scaleY(0.0f).withEndAction(new CommandEndAction(this, reset, 0));
    }

    /**
     * Shows the command name again, hides the progress ring, shrinks the background and ring to 95
     * %, and fades the button out.
     */
    public final void finishPlaying() {
        resetLabel();
        this.handler.post(this.countdownTask);
        ((ProgressBar) this.binding.g).setVisibility(View.INVISIBLE);
        ((TextView) this.binding.d_3).setText(this.commandItem.name);
        ((ImageView) this.binding.f).animate().scaleX(0.95f).scaleY(0.95f).setInterpolator(new FastOutSlowInInterpolator()).setDuration(100L);
        ((ProgressBar) this.binding.g).animate().scaleX(0.95f).scaleY(0.95f).setInterpolator(new FastOutSlowInInterpolator()).setDuration(100L);
        ((ImageButton) this.binding.e).clearAnimation();
        ((ImageButton) this.binding.e).animate().setDuration(100L).alpha(0.0f).scaleX(0.0f).scaleY(0.0f).withEndAction(new DeferredTask(this, 8));
        // Set after the post above. When this runs on the handler's thread, the posted task runs
        // later, sees stopped and cancels itself.
        this.stopped = true;
    }

    public final void resetLabel() {
        ((TextView) this.binding.d_3).setVisibility(View.VISIBLE);
        ((DotsTextView) this.binding.b).stop();
        ((DotsTextView) this.binding.b).setVisibility(View.GONE);
    }

    public void setCanStartCommandPlaying(boolean canStart) {
        this.canStartPlaying = canStart;
        // Example: hide at t=1000 and a call at t=1150 gives 150, so no countdown starts, though
        // canStartPlaying is still stored. A call at t=1250 starts one.
        if (System.currentTimeMillis() - this.hideTimeMillis > 200) {
            resetLabel();
            long currentTimeMillis = System.currentTimeMillis();
            // The start time is captured now, and the task measures elapsed time against it. Each
            // call replaces countdownTask.
            CountdownTask countdownTask = new CountdownTask(this, currentTimeMillis, 0);
            this.countdownTask = countdownTask;
            this.handler.post(countdownTask);
        }
    }

    public void setUpCommandItem(VoiceCommand voiceCommand) {
        this.commandItem = voiceCommand;
        ((TextView) this.binding.d_3).setText(voiceCommand.name);
        // The color must be hex digits without a leading '#', such as "FF8800"; Color.parseColor
        // throws IllegalArgumentException otherwise.
        int parseColor = Color.parseColor("#" + this.commandItem.color);
        // Ripple backgrounds are tinted. Any other background is cast to StateListDrawable, so a
        // different drawable type throws ClassCastException.
        if (((ImageView) this.binding.f).getBackground() instanceof RippleDrawable) {
            ((ImageView) this.binding.f).setBackgroundTintList(ColorStateList.valueOf(parseColor));
        } else {
            ((StateListDrawable) ((ImageView) this.binding.f).getBackground()).setColorFilter(parseColor, PorterDuff.Mode.SRC_IN);
        }
        if (this.commandItem.icon.equals("add_new_command")) {
            // Right padding is added only for the add-new tile and is not cleared if a later item
            // is set on this view.
            setPadding(DeviceUtils.toPixels(getResources().getDimension(R.dimen.ps_voice_command_margin_between_commands)), 0, DeviceUtils.toPixels(getResources().getDimension(R.dimen.ps_voice_command_margin_between_commands)), 0);
        }
        ImageView imageView = (ImageButton) this.binding.e;
        String str = this.commandItem.icon;
        // Unknown icon keys map to null and fall back to the custom icon.
        Integer num = (Integer) this.commandIcons.get(str);
        imageView.setImageResource(num != null ? num.intValue() : R.drawable.ic_ps_voice_commands_custom);
    }
}
