/*
 * Displays one voice command as a round button with a coloured background, an icon, a name label
 * and a waiting-dots label, and animates it between the command's icon and a stop icon.
 * setUpCommandItem applies a VoiceCommand's name, colour and icon. startCommandPreview swaps in
 * the icon and marks the command in progress. endCommand chains StopIconRunnable and
 * AnimationEndRunnable to show the stop icon and then either the dots or restarted progress. The
 * handler, pendingRunnable, canStartPlaying and lastCommandTime fields coordinate these steps with
 * VoiceCommandProgressRunnable, which is handed this view.
 */
package com.eldalix.android.obvera3g.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import b.i.f.b.h_2;
import b.n.a.a.b_2;
import b.w.y;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldalix.android.obvera3g.trial.R;

import shared.lib.app.base.model.VoiceCommand;
import shared.lib.app.base.view.VoiceCommandLayoutListener;
import shared.lib.app.base.view.VoiceCommandProgressRunnable;

import java.util.HashMap;
import java.util.Map;

import pl.tajchert.waitingdots.DotsTextView;

/**
 * View showing a single voice command button with its name and progress.
 */
public class PSVoiceCommandProgressView extends LinearLayout {

    public Context context;
    @BindView(R.id.fab_command)
    public ImageButton imgCommand;
    @BindView(R.id.fab_command_background)
    public ImageView imgCommandBackground;
    @BindView(R.id.progressBar)
    public ProgressBar progressBar;
    @BindView(R.id.commandName)
    public TextView commandName;
    @BindView(R.id.rlVoiceCommands)
    public RelativeLayout rlVoiceCommands;
    @BindView(R.id.dotsWaiting)
    public DotsTextView mDotsWaiting;

    // Icons of the voice commands by their identifier
    public final Map<String, Integer> commandIcons = new HashMap<String, Integer>() {{
        // Identifiers missing from this map get the custom icon through getIconResource. The
        // add_new_command entry also triggers extra right padding in setUpCommandItem.
        put("sit", R.drawable.ic_ps_voice_command_sit);
        put("lieDown", R.drawable.ic_ps_voice_command_down);
        put("stand", R.drawable.ic_ps_voice_command_stand);
        put("stay", R.drawable.ic_ps_voice_command_stay);
        put("dropIt", R.drawable.ic_ps_voice_command_drop);
        put("fetch", R.drawable.ic_ps_voice_command_fetch);
        put("quiet", R.drawable.ic_ps_voice_command_quiet);
        put("okay", R.drawable.ic_ps_voice_command_okay);
        put("no", R.drawable.ic_ps_voice_command_no);
        put("good", R.drawable.ic_ps_voice_command_good);
        put("custom", R.drawable.ic_ps_voice_commands_custom);
        put("crate", R.drawable.ic_ps_voice_command_crate);
        put("jump", R.drawable.ic_ps_voice_command_jump);
        put("leaveIt", R.drawable.ic_ps_voice_command_leave_it);
        put("speak", R.drawable.ic_ps_voice_command_speak);
        put("off", R.drawable.ic_ps_voice_command_off);
        put("guard", R.drawable.ic_ps_voice_command_guard);
        put("add_new_command", R.drawable.ic_ps_voice_commands_add_new);
    }};

    public View inflatedView;
    public int onePx;
    public Handler handler;
    /**
     * Posted by startCommandPreview as is. setCanStartCommandPlaying and AnimationEndRunnable
     * replace it with a fresh time-stamped VoiceCommandProgressRunnable.
     */
    public Runnable pendingRunnable;
    /**
     * Read by AnimationEndRunnable: while this is false, an ending command may show the waiting
     * dots instead of restarting progress.
     */
    public boolean canStartPlaying = false;
    public boolean commandInProgress = false;
    public VoiceCommand commandItem;
    /**
     * Starts at 0, so before any endCommand the 200 ms check in setCanStartCommandPlaying always
     * passes.
     */
    public long lastCommandTime;

    public int descriptionTextColor;

    public PSVoiceCommandProgressView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with this as the root attaches the layout's children here, and binding then
        // fills the annotated fields that every later method uses.
        inflatedView = inflater.inflate(R.layout.ps_view_voice_command, this);
        ButterKnife.bind(this, inflatedView);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        Resources res = context.getResources();
        descriptionTextColor = h_2.a(res, R.color.ps_voice_command_description_text_video, null);

        handler = new Handler();
        // The dots start hidden and stay hidden until AnimationEndRunnable reveals them.
        mDotsWaiting.c();
        mDotsWaiting.setVisibility(View.GONE);

        onePx = y.n(1.0f);

        imgCommand.getViewTreeObserver().addOnGlobalLayoutListener(new VoiceCommandLayoutListener(this));

        setClipChildren(false);
        // Only left padding at first; setUpCommandItem also adds right padding for the
        // add_new_command item.
        int marginBetweenCommandItems = y.n(getResources().getDimension(R.dimen.ps_voice_command_margin_between_commands));
        setPadding(marginBetweenCommandItems, 0, 0, 0);
    }


    /**
     * Keys that are unknown or null fall back to the custom icon. Because every stored value is
     * non-null, the unboxing cannot fail.
     */
    public final int getIconResource(String key) {
        if (commandIcons.containsKey(key)) {
            return commandIcons.get(key);
        } else {
            return R.drawable.ic_ps_voice_commands_custom;
        }
    }

    /**
     * Clears both state flags, stamps lastCommandTime, restores the background and progress bar to
     * scale 1, and fades the icon to nothing. The StopIconRunnable end action then shows the stop
     * icon and carries animateProgress on as its showWaitingDots choice.
     */
    public void endCommand(boolean animateProgress) {
        canStartPlaying = false;
        commandInProgress = false;

        lastCommandTime = System.currentTimeMillis();

        imgCommandBackground.animate().scaleX(1f).scaleY(1f).setInterpolator(new b_2()).setDuration(100);
        progressBar.animate().scaleX(1f).scaleY(1f).setInterpolator(new b_2()).setDuration(100);

        resetDotsView();

        imgCommand.animate().alpha(0.0f).setDuration(100).scaleX(0.0f).scaleY(0.0f).withEndAction(new StopIconRunnable(this, animateProgress));
    }

    /**
     * Reads commandItem, so setUpCommandItem must have run first. It posts the current
     * pendingRunnable without replacing it.
     */
    public void startCommandPreview() {
        resetDotsView();
        handler.post(pendingRunnable);

        progressBar.setVisibility(INVISIBLE);
        commandName.setText(commandItem.name);

        // Shrinks the background and progress bar to 0.95 while the command runs; endCommand
        // restores them to 1.
        imgCommandBackground.animate().scaleX(0.95f).scaleY(0.95f).setInterpolator(new b_2()).setDuration(100);
        progressBar.animate().scaleX(0.95f).scaleY(0.95f).setInterpolator(new b_2()).setDuration(100);

        imgCommand.clearAnimation();
        // The icon is swapped only after it has faded to zero, so the change is hidden; the end
        // action then grows it back to full size.
        imgCommand.animate().setDuration(100).alpha(0.0f).scaleX(0.0f).scaleY(0.0f).withEndAction(new Runnable() {
            @Override
            public void run() {
                imgCommand.setImageResource(getIconResource(commandItem.identifier));
                imgCommand.animate().alpha(1.0f).setDuration(100).scaleX(1.0f).scaleY(1.0f);
            }
        });
        commandInProgress = true;
    }

    public final void resetDotsView() {
        commandName.setVisibility(VISIBLE);
        mDotsWaiting.c();
        mDotsWaiting.setVisibility(View.GONE);
    }

    /**
     * The flag is always stored, but progress restarts only when more than 200 ms have passed
     * since endCommand. For example, 150 ms after endCommand nothing is posted, while 250 ms after
     * it the dots reset and a fresh runnable is posted.
     */
    public void setCanStartCommandPlaying(boolean canStartPlaying) {
        this.canStartPlaying = canStartPlaying;
        if (System.currentTimeMillis() - lastCommandTime > 200) {
            resetDotsView();
            pendingRunnable = new VoiceCommandProgressRunnable(this, System.currentTimeMillis());
            handler.post(pendingRunnable);
        }
    }

    public void setUpCommandItem(VoiceCommand commandItem) {
        this.commandItem = commandItem;

        commandName.setText(commandItem.name);
        // A '#' is prepended, so colorHex must not carry one; for example, FF8800 becomes #FF8800.
        // Color.parseColor throws IllegalArgumentException on a malformed string.
        int color = Color.parseColor("#" + commandItem.colorHex);
        // A ripple background on Lollipop or later is tinted. Otherwise the background must be a
        // StateListDrawable for the cast to succeed, and it is recoloured with SRC_IN.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && imgCommandBackground.getBackground() instanceof RippleDrawable) {
            imgCommandBackground.setBackgroundTintList(ColorStateList.valueOf(color));
        } else {
            StateListDrawable selectableBackground = (StateListDrawable) imgCommandBackground.getBackground();
            selectableBackground.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

        // The identifier must be non-null here, because equals is called on it.
        if (this.commandItem.identifier.equals("add_new_command")) {
            int marginBetweenCommandItems = y.n(getResources().getDimension(R.dimen.ps_voice_command_margin_between_commands));
            setPadding(marginBetweenCommandItems, 0, marginBetweenCommandItems, 0);
        }

        imgCommand.setImageResource(getIconResource(this.commandItem.identifier));
    }
}
