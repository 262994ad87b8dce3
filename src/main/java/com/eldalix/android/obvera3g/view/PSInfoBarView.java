/*
 * Shows the parent station's status line: station name, running monitoring time, a battery view
 * switcher, a mute icon and a lullaby indicator. The constructor binds all ten child views, seeds
 * the lullaby state from MonitorService.monitoringController and wires click listeners on the
 * battery and lullaby areas. Starting and stopping a lullaby toggles the indicator and, through
 * scheduleHide, keeps at most one hide task pending on the shared handler, 3000 ms out.
 * onDetachedFromWindow removes both posted tasks, and setVideoMode swaps shadows, selected states
 * and the loop animation for display over video.
 */
package com.eldalix.android.obvera3g.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;

import monitoring.MonitoringController;
import app.monitor2.FlagConstants;
import app.dispatch.DispatchRunnable;
import infobar.PsInfoBarBinding;
import app.station.DeferredTask;
import theme.ViewStyleHelper;
import app.monitor.ui.VideoPreviewFragment;

public class PSInfoBarView extends RelativeLayout {
  /**
   * Removed from the handler on detach, together with hideRunnable.
   */
  public final DeferredTask lullabyRunnable = new DeferredTask(this, 7);
  /**
   * Bound to the constructing thread's looper, so posted tasks run on that thread.
   */
  public final Handler handler = new Handler();

  /**
   * Tracks the loop icon's current background, and is reassigned whenever that background is
   * replaced.
   */
  public AnimationDrawable loopAnimation;

  public boolean pendingFlag;

  public static final int defaultValue = 0;
  /**
   * Posted by scheduleHide, 3000 ms after a lullaby update.
   */
  public final DispatchRunnable hideRunnable = new DispatchRunnable(this, 15);
  public boolean lullabyPlaying = false;
  /**
   * Read by scheduleHide and stopLullaby but not written in this class. When it is false, stopping
   * a lullaby hides the whole indicator.
   */
  public boolean lullabyActive;
  /**
   * Cleared in the constructor. toggleBatteryView takes its first showNext path only when both
   * this and FlagConstants.batterySwitchEnabled are true.
   */
  public boolean switchEnabled;
  public PsInfoBarBinding binding;
  /** The same binding, under the name the preview fragments and DispatchRunnable use. */
  public PsInfoBarBinding views;

  public PSInfoBarView(Context context, AttributeSet attrs) {
    super(context, attrs);

    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    inflater.inflate(R.layout.view_ps_infobar, this);

    // missingId always names the view about to be looked up, so the exception reports the first
    // one the layout lacks.
    int missingId = R.id.batteryProgressView;
    BatteryProgressView batteryProgressView = (BatteryProgressView) findViewById(R.id.batteryProgressView);
    if (batteryProgressView != null) {
      missingId = R.id.batteryViewSwitcher;
      ViewSwitcher batteryViewSwitcher = (ViewSwitcher) findViewById(R.id.batteryViewSwitcher);
      if (batteryViewSwitcher != null) {
        missingId = R.id.loopIcon_infobar;
        ImageView loopIcon = (ImageView) findViewById(R.id.loopIcon_infobar);
        if (loopIcon != null) {
          missingId = R.id.lullabyInfoLayout;
          LinearLayout lullabyInfoLayout = (LinearLayout) findViewById(R.id.lullabyInfoLayout);
          if (lullabyInfoLayout != null) {
            missingId = R.id.lullabyNoteIcon;
            ImageView lullabyNoteIcon = (ImageView) findViewById(R.id.lullabyNoteIcon);
            if (lullabyNoteIcon != null) {
              missingId = R.id.lullabyTime;
              TextView lullabyTime = (TextView) findViewById(R.id.lullabyTime);
              if (lullabyTime != null) {
                missingId = R.id.lullabyViewSwitcher;
                ViewSwitcher lullabyViewSwitcher = (ViewSwitcher) findViewById(R.id.lullabyViewSwitcher);
                if (lullabyViewSwitcher != null) {
                  missingId = R.id.monitoringDuration;
                  TextView monitoringDuration = (TextView) findViewById(R.id.monitoringDuration);
                  if (monitoringDuration != null) {
                    missingId = R.id.muteModeIcon;
                    ImageView muteModeIcon = (ImageView) findViewById(R.id.muteModeIcon);
                    if (muteModeIcon != null) {
                      missingId = R.id.stationName;
                      TextView stationName = (TextView) findViewById(R.id.stationName);
                      if (stationName != null) {
                        binding = new PsInfoBarBinding(this, batteryProgressView, batteryViewSwitcher, loopIcon,
                                lullabyInfoLayout, lullabyNoteIcon, lullabyTime, lullabyViewSwitcher,
                                monitoringDuration, muteModeIcon, stationName);
                        views = binding;
                        switchEnabled = false;

                        // Starts empty until setMonitoringTime supplies a value; the layout editor
                        // gets a sample time instead.
                        monitoringDuration.setText("");

                        if (isInEditMode()) {
                          binding.monitoringDuration.setText("1:32");
                        } else {
                          ViewStyleHelper.apply(context, binding.root);
                          this.setGravity(Gravity.CENTER);
                          binding.loopIcon.setBackgroundResource(R.drawable.lullaby_repeat_loop);
                          // The cast only works if the background resource is an animation-list
                          // drawable.
                          this.loopAnimation = (AnimationDrawable) binding.loopIcon.getBackground();

                          MonitoringController mc = MonitorService.monitoringController;
                          if (mc != null) {
                            // lullabyPlaying is seeded from the controller's stopping flag; with
                            // no controller it stays false.
                            this.lullabyPlaying = mc.stopping;
                          }

                          if (lullabyPlaying) {
                            this.startLullaby();
                          }

                          // The two listeners differ only in the number passed: 0 on the battery
                          // area and 1 on the lullaby area.
                          binding.batteryViewSwitcher.setOnClickListener(new InfoBarClickListener(this, 0));
                          binding.lullabyInfoLayout.setOnClickListener(new InfoBarClickListener(this, 1));
                        }
                        return;
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    String resourceName = getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @Override
  public final void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Removing both posted tasks stops them from running against a view that has left the window.
    handler.removeCallbacks(hideRunnable);
    handler.removeCallbacks(lullabyRunnable);
  }

  public final void scheduleHide() {
    // hide the lullaby view after a delay, only while a lullaby is playing
    if (this.lullabyActive && this.lullabyPlaying) {
      // Removing before posting leaves at most one hide pending, so repeated calls push the hide
      // back to 3000 ms after the latest call.
      handler.removeCallbacks(this.hideRunnable);
      handler.postDelayed(this.hideRunnable, 3000);
    } else {
      // Any other state cancels a pending hide, so after a stop the indicator is not hidden by the
      // timer.
      handler.removeCallbacks(this.hideRunnable);
    }
  }

  public final void startLullaby() {
    binding.lullabyViewSwitcher.setVisibility(View.VISIBLE);
    // Child 1 is shown while playing; stopLullaby goes back to child 0 or hides the switcher.
    binding.lullabyViewSwitcher.setDisplayedChild(1);
    this.lullabyPlaying = true;
    this.scheduleHide();
  }

  public final void stopLullaby() {
    this.lullabyPlaying = false;
    this.scheduleHide();
    if (!this.lullabyActive) {
      binding.lullabyViewSwitcher.setVisibility(View.GONE);
    } else {
      binding.lullabyViewSwitcher.setDisplayedChild(0);
    }
  }

  public void showMuted() {
    binding.muteModeIcon.setVisibility(View.VISIBLE);
  }

  public void hideMuted() {
    binding.muteModeIcon.setVisibility(View.GONE);
  }

  public void setLullabyClickable(boolean value) {
    binding.lullabyInfoLayout.setClickable(value);
  }

  public void setMonitoringTime(String time) {
    binding.monitoringDuration.setText(time);
    invalidate();
    // New text can change the view's width, so a fresh layout is requested as well as a redraw.
    requestLayout();
  }

  public void setStationName(String name) {
    binding.stationName.setText(name);
  }

  public void setVideoMode(boolean enabled) {
    if (enabled) {
      // Converts 4 dp to pixels for the screen density, for example 8 px at density 2.0.
      float shadowRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

      binding.stationName.setShadowLayer(shadowRadius, 0, 0, VideoPreviewFragment.SHADOW_COLOR);
      binding.batteryProgressView.setVideoMode(true);
      binding.monitoringDuration.setShadowLayer(shadowRadius, 0, 0, VideoPreviewFragment.SHADOW_COLOR);
      binding.lullabyTime.setShadowLayer(shadowRadius, 0, 0, VideoPreviewFragment.SHADOW_COLOR);

      binding.stationName.setSelected(true);
      binding.monitoringDuration.setSelected(true);
      binding.batteryProgressView.setSelected(true);

      binding.loopIcon.setBackgroundResource(R.drawable.lullaby_repeat_loop_video);
      // setBackgroundResource installs a new drawable, so loopAnimation is read again to point at
      // it.
      this.loopAnimation = (AnimationDrawable) binding.loopIcon.getBackground();


      binding.lullabyTime.setSelected(true);
      binding.lullabyNoteIcon.setSelected(true);
      binding.muteModeIcon.setSelected(true);
    } else {
      // A zero radius removes the shadow layer.
      binding.stationName.setShadowLayer(0, 0, 0, 0);
      binding.monitoringDuration.setShadowLayer(0, 0, 0, 0);
      binding.batteryProgressView.setVideoMode(false);

      binding.stationName.setSelected(false);
      binding.monitoringDuration.setSelected(false);
      binding.batteryProgressView.setSelected(false);

      binding.loopIcon.setBackgroundResource(R.drawable.lullaby_repeat_loop);
      this.loopAnimation = (AnimationDrawable) binding.loopIcon.getBackground();

      binding.lullabyNoteIcon.setSelected(false);
      binding.lullabyTime.setSelected(false);
      binding.muteModeIcon.setSelected(false);
    }
  }

  /**
   * Leaves the battery switcher on child 1 on either path. With the flag and switchEnabled both
   * set, the first showNext moves it from child 0; otherwise the second check does. A ViewSwitcher
   * holds at most two children, so one showNext from child 0 reaches child 1, and a switcher
   * already on child 1 is left alone.
   */
  public final void toggleBatteryView() {
    if (FlagConstants.batterySwitchEnabled) {
      if (this.switchEnabled && binding.batteryViewSwitcher.getDisplayedChild() != 1) {
        binding.batteryViewSwitcher.showNext();
      }
    }
    if (binding.batteryViewSwitcher.getDisplayedChild() != 1) {
      binding.batteryViewSwitcher.showNext();
    }
  }
}
