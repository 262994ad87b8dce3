/*
 * Hosts the parent station's row of three image buttons (light, microphone, photo or video), held
 * in a MultiViewBinding as first, second and third. A microphone click opens the voice command
 * dialog when voice commands are available. Any other click reaching onClick, and a long click on
 * the photo button, is posted to Analytics.tracker as an OnButtonClick. Whether the dialog is
 * showing survives state save and restore, and the setters switch icons, visibility and selection
 * as light, camera and video support change.
 */
package com.eldalix.android.obvera3g.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.eldalix.android.obvera3g.fragment.babystation.OnButtonClick;
import com.eldalix.android.obvera3g.trial.R;

import binding.MultiViewBinding;
import app.monitor2.Analytics;
import app.station.DeferredTask;
import theme.ViewStyleHelper;
import app.voicecommands.VoiceCommandDialog;

public class PSButtonBarView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
  public MultiViewBinding buttons;

  public boolean voiceCommandsAvailable;
  public boolean voiceCommandsShowing;
  public VoiceCommandDialog voiceCommandsDialog;
  public boolean lightPending;
  public FragmentManager fragmentManager;

  public static final int defaultValue = 0;

  public PSButtonBarView(Context context, AttributeSet attrs) {
    super(context, attrs);

    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    inflater.inflate(R.layout.view_ps_buttons_bar, this);

    // missingId always names the view about to be looked up, so the exception at the end reports
    // the first one the layout lacks.
    int missingId = R.id.buttonLight;
    ImageButton lightButton = (ImageButton) findViewById(R.id.buttonLight);
    if (lightButton != null) {
      missingId = R.id.buttonMic;
      ImageButton micButton = (ImageButton) findViewById(R.id.buttonMic);
      if (micButton != null) {
        missingId = R.id.buttonPhoto;
        ImageButton photoButton = (ImageButton) findViewById(R.id.buttonPhoto);
        if (photoButton != null) {
          buttons = new MultiViewBinding(this, lightButton, micButton, photoButton, 15);
          // Only the mic and photo buttons get this click listener; the light button gets none
          // here.
          if (!isInEditMode()) {
            ViewStyleHelper.apply(context, buttons.root);

            ((ImageButton) buttons.third).setOnClickListener(this);
            ((ImageButton) buttons.second).setOnClickListener(this);
          }
          return;
        }
      }
    }
    String resourceName = getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  public void setVoiceCommandsAvailable(boolean value) {
    voiceCommandsAvailable = value;
    if (voiceCommandsAvailable) {
      ((ImageButton) buttons.second).setImageResource(R.drawable.ic_ps_open_voice_commands);
    } else {
      ((ImageButton) buttons.second).setImageResource(R.drawable.ic_action_mic_vect);
    }
  }

  public void setFragmentManager(FragmentManager fragmentManager) {
    this.fragmentManager = fragmentManager;
  }

  @Override
  public final void onClick(View v) {
    // When voice commands are unavailable, a mic click falls through to the else branch and is
    // posted like any other button.
    if (v.getId() == R.id.buttonMic && voiceCommandsAvailable) {
      // Looking up by tag reuses a dialog the FragmentManager already holds, instead of creating a
      // second one.
      VoiceCommandDialog fragment = (VoiceCommandDialog) fragmentManager.findFragmentByTag("voiceCommands");
      if (fragment == null) {
        fragment = new VoiceCommandDialog();
      }

      // A dialog found by tag gets the listener too, so its dismissal is reported to this bar.
      fragment.dismissListener = new VoiceCommandsListener(this);
      voiceCommandsDialog = fragment;
      // isAdded blocks a second show while the dialog is already up. In that case the bar keeps
      // its alpha and voiceCommandsShowing is left unchanged.
      if (!voiceCommandsDialog.isAdded()) {
        voiceCommandsDialog.videoMode = lightPending;
        voiceCommandsDialog.show(fragmentManager, "voiceCommands");
        voiceCommandsShowing = true;
        getY();
        // The bar fades to fully transparent while the dialog is shown.
        animate().alpha(0.0f).start();
      }
    } else {
      Analytics.tracker.post(new OnButtonClick(v));
    }
  }

  @Override
  public final boolean onLongClick(View v) {
    // registered only in baby preview mode, for the photo button
    Analytics.tracker.post(new OnButtonClick(v, 0));
    // Returning true consumes the long press, so no click is delivered for it as well.
    return true;
  }

  @Override
  public final void onRestoreInstanceState(Parcelable state) {
    if (state instanceof Bundle) {
      Bundle bundle = (Bundle) state;
      voiceCommandsShowing = bundle.getBoolean("is_showing_voice_commands");

      if (voiceCommandsShowing) {
        // fragmentManager is used here, so setFragmentManager must run before state is restored
        // whenever the saved flag is true.
        VoiceCommandDialog fragment = (VoiceCommandDialog) fragmentManager.findFragmentByTag("voiceCommands");
        if (fragment == null) {
          fragment = new VoiceCommandDialog();
        }

        fragment.dismissListener = new VoiceCommandsListener(this);
        voiceCommandsDialog = fragment;
      }

      // The parent's own state was wrapped under superState on save, so it is unwrapped before the
      // super call. A state that is not a Bundle passes through unchanged.
      state = bundle.getParcelable("superState");
    }

    super.onRestoreInstanceState(state);
  }

  @Override
  public final Parcelable onSaveInstanceState() {
    Bundle bundle = new Bundle();
    // These keys must match the ones onRestoreInstanceState reads.
    bundle.putParcelable("superState", super.onSaveInstanceState());
    bundle.putBoolean("is_showing_voice_commands", voiceCommandsShowing);

    return bundle;
  }

  /**
   * Switches the bar to its baby-preview form. All three buttons get inverted circle backgrounds,
   * and the third is reset to photo with a long-click listener. The light button is either shown
   * but disabled with a DeferredTask posted 100 ms later, or removed when showLightButton is
   * false. lightPending is cleared, and an open voice command dialog leaves video mode.
   */
  public void setBabyPreviewMode(boolean showLightButton) {
    ((ImageButton) buttons.third).setOnLongClickListener(this);
    ((ImageButton) buttons.second).setBackgroundResource(R.drawable.button_ps_circle_invert);
    ((ImageButton) buttons.first).setBackgroundResource(R.drawable.button_ps_circle_invert);
    ((ImageButton) buttons.third).setBackgroundResource(R.drawable.button_ps_circle_invert);

    ((ImageButton) buttons.third).setImageResource(R.drawable.ic_action_camera_vect);
    ((ImageButton) buttons.third).setContentDescription(getContext().getString(R.string.button_photo));
    ((ImageButton) buttons.third).setTag("photo");
    if (showLightButton) {
      ((ImageButton) buttons.first).setVisibility(VISIBLE);
      ((ImageButton) buttons.first).setEnabled(false);
      // A Handler created with no arguments binds to the calling thread's looper, so this method
      // must run on a thread that has one.
      new Handler().postDelayed(new DeferredTask(this, 6), 100);
    } else {
      ((ImageButton) buttons.first).setVisibility(GONE);
    }

    lightPending = false;
    // Within this class, voiceCommandsDialog is assigned whenever voiceCommandsShowing becomes
    // true, so it is set here.
    if (voiceCommandsShowing) {
      voiceCommandsDialog.videoMode = false;
    }
  }

  public void setLightIsAvailable(boolean enabled) {
    if (enabled) {
      ((ImageButton) buttons.first).setVisibility(VISIBLE);
    } else {
      ((ImageButton) buttons.first).setVisibility(GONE);
    }
  }

  /**
   * true also forces the button visible, but false only clears the selection and leaves visibility
   * as it was.
   */
  public void setLightIsActive(boolean isLightActive) {
    if (isLightActive) {
      ((ImageButton) buttons.first).setVisibility(VISIBLE);
      ((ImageButton) buttons.first).setSelected(true);
    } else {
      ((ImageButton) buttons.first).setSelected(false);
    }
  }

  public void setCameraIsAvailable(boolean enabled) {
    if (enabled) {
      ((ImageButton) buttons.third).setVisibility(VISIBLE);
    } else {
      ((ImageButton) buttons.third).setVisibility(GONE);
    }
  }

  /**
   * The tag changes together with the icon and content description, so the three always agree on
   * the button's mode.
   */
  public void setVideoIsAvailable(boolean enabled) {
    if (enabled) {
      ((ImageButton) buttons.third).setImageResource(R.drawable.ic_action_video_vect);
      ((ImageButton) buttons.third).setContentDescription(getContext().getString(R.string.button_video));
      ((ImageButton) buttons.third).setTag("video");
    } else {
      ((ImageButton) buttons.third).setImageResource(R.drawable.ic_action_camera_vect);
      ((ImageButton) buttons.third).setContentDescription(getContext().getString(R.string.button_photo));
      ((ImageButton) buttons.third).setTag("photo");
    }
  }

  public void setLightButtonSelected(boolean selected) {
    ((ImageButton) buttons.first).setSelected(selected);
  }

  public ImageButton getBtnMicrophone() {
    return (ImageButton) buttons.second;
  }

  public ImageButton getBtnPhotoVideo() {
    return (ImageButton) buttons.third;
  }

  public ImageButton getLightButton() {
    return (ImageButton) buttons.first;
  }
}
