/*
 * Builds a play/stop control from an inflated layout: a floating button that first shows the pause
 * image, plus four circle images. Each circle gets its own Animation loaded from the same
 * resource, and four PrefsHelper objects are created with this view and indices 0 to 3. The
 * constructor starts nothing; fields are public for use from outside.
 */
package com.eldalix.android.obvera3g.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.eldalix.android.obvera3g.trial.R;

public class LullabyPlayStopAnimationView extends LinearLayout {

    public Context context;

    public FloatingActionButton playPauseButton;

    public ImageView circleFirst, circleSecond, circleThird, circleFourth;

    /**
     * An Animation object keeps its own start time and progress, so separate instances let the
     * circles run independently.
     */
    public Animation firstAnimation, secondAnimation, thirdAnimation, fourthAnimation;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that ran
     * the constructor.
     */
    public Handler handler;

    public boolean playing = false;

    /**
     * Built with this view and indices 0 through 3 respectively.
     */
    public PrefsHelper firstRunnable, secondRunnable, thirdRunnable, fourthRunnable;

    public LullabyPlayStopAnimationView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        final View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.view_lullaby_animation_play_pause_button, this);

        playPauseButton = (FloatingActionButton) view.findViewById(R.id.fab_playPauseButton);
        playPauseButton.setImageResource(R.drawable.ps_lullabies_player_pause);

        circleFirst = (ImageView) view.findViewById(R.id.im_circle_first);
        circleSecond = (ImageView) view.findViewById(R.id.im_circle_second);
        circleThird = (ImageView) view.findViewById(R.id.im_circle_third);
        circleFourth = (ImageView) view.findViewById(R.id.im_circle_fourth);

        firstAnimation = AnimationUtils.loadAnimation(this.context, R.anim.lullabies_play_stop_animationset);
        secondAnimation = AnimationUtils.loadAnimation(this.context, R.anim.lullabies_play_stop_animationset);
        thirdAnimation = AnimationUtils.loadAnimation(this.context, R.anim.lullabies_play_stop_animationset);
        fourthAnimation = AnimationUtils.loadAnimation(this.context, R.anim.lullabies_play_stop_animationset);

        handler = new Handler();

        firstRunnable = new PrefsHelper(this, 0);
        secondRunnable = new PrefsHelper(this, 1);
        thirdRunnable = new PrefsHelper(this, 2);
        fourthRunnable = new PrefsHelper(this, 3);
    }
}
