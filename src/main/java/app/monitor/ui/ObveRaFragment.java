/*
 * Base fragment for the parent's view of a monitored baby station. It picks a gender style and
 * skin color, passes awake-state, battery, connection and player events to abstract display hooks,
 * and refreshes through a posted task. onCreate calls setupStyles, which must fill exactly two
 * styles, and binds the current station. onResume registers with Analytics.tracker and replays
 * style, connection state and battery; onPause unregisters and cancels the refresh. When the
 * screenshot flag is on, canned names, colors and battery values replace station data.
 */
package app.monitor.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;

import androidx.fragment.app.Fragment;

import app.callbacks.AppPrefs;
import app.monitor2.Analytics;
import app.monitor2.FlagConstants;
import app.soundlist.LullabyItem;
import app.station.ConnectedStation;
import obvera.core.BabyProfile;
import obvera.core.SkinColor;
import monitoring.BabyStationStatus;
import monitoring.MonitoringController;
import playback.CommandHandler;
import app.connection.RemoteSettings;
import app.stream.StartResult;
import app.util.TimeFormatter;

import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.manager.connection.BEConnectedStationState;
import com.eldalix.android.obvera3g.otto.busevent.BEStationInfoUpdate;
import com.eldalix.android.obvera3g.otto.busevent.BusEvents;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;

import java.util.HashMap;

public abstract class ObveRaFragment extends Fragment {

    /**
     * Filled by setupStyles; onCreate throws unless it holds exactly two entries.
     */
    public final HashMap<BabyGender, BabyStyle> styles = new HashMap<>();
    /**
     * Bound to the looper of the constructing thread; it runs refreshTask.
     */
    public final Handler handler = new Handler();
    /**
     * Set when a connection error is shown and cleared when a result without error arrives.
     */
    public boolean connectionLost;
    /**
     * Station taken from MonitoringController; stays null in screenshot mode.
     */
    public ConnectedStation monitor;
    public BabyStyle currentStyle;
    /**
     * Read only in screenshot mode, to choose the preview style.
     */
    public BabyGender gender = BabyGender.BABY_BOY;
    public String statusText = "";
    public String detailText = "";
    public boolean styleReady = true;
    /**
     * Posted after styling and on resume; applyStyle removes it before posting again, and onPause
     * cancels it.
     */
    public final androidx.activity.PostedTask refreshTask = new androidx.activity.PostedTask(this, 24);


    public ObveRaFragment() {
        this.connectionLost = false;
    }

    /**
     * In screenshot mode, picks a canned name by the current style's gender, which needs
     * currentStyle set. Otherwise it falls back to the generic baby string when the station info,
     * the profile or its name is missing, or the name is empty.
     */
    public static String getBabyName(ObveRaFragment obveRaFragment) {
        String name;
        if (FlagConstants.screenshotMode) {
            if (obveRaFragment.currentStyle.gender.equals(BabyGender.BABY_BOY)) {
                name = obveRaFragment.getString(R.string.screenshots_ps_baby_boy_name);
            } else {
                name = obveRaFragment.getString(R.string.screenshots_ps_baby_girl_name);
            }
        } else {
            name = null;

            RemoteSettings remoteSettings = obveRaFragment.monitor.remoteSettingsState.stationInfo;
            BabyProfile babyProfile = null;
            if (remoteSettings != null) {
                babyProfile = (BabyProfile) remoteSettings.profile;
            }

            if (babyProfile != null) {
                name = babyProfile.babyName;
            }

            if (name == null || name.isEmpty()) {
                name = MyApp.appContext.getString(R.string.ps_baby);
            }
        }
        return name;
    }

    /**
     * Only the device name "_girl" selects the girl style; any other name selects the boy style.
     */
    public final void applyStyle() {
        if (FlagConstants.screenshotMode) {
            currentStyle = styles.get(BabyGender.BABY_BOY);
            applyStyleConfig(currentStyle);
            // Screenshot mode returns before the skin lookup, styleReady and the refresh post.
            return;
        }

        if (monitor.remoteSettingsState.getDeviceName().equals("_girl")) {
            currentStyle = styles.get(BabyGender.BABY_GIRL);
        } else {
            currentStyle = styles.get(BabyGender.BABY_BOY);
        }

        SkinColor skinColor;
        try {
            // Missing station info or profile raises NullPointerException, which is caught; that
            // case and a null lookup both fall back to skinColors entry 1.
            skinColor = BabyProfile.findSkinColor(((BabyProfile) monitor.remoteSettingsState.stationInfo.profile).skinColor);
        } catch (NullPointerException e) {
            skinColor = null;
        }
        if (skinColor == null) {
            skinColor = BabyProfile.skinColors.get(1);
        }
        currentStyle.connection = skinColor;
        applyStyleConfig(currentStyle);

        styleReady = true;
        // Removing first leaves one pending refresh from this path.
        handler.removeCallbacks(refreshTask);
        handler.post(refreshTask);
    }

    /**
     * Screenshot mode reports a fixed level of 0.85 with state 1; otherwise the station's level
     * and state go through the same handler as the bus event.
     */
    public void updateBatteryStatus(String statusText) {
        if (FlagConstants.screenshotMode) {
            onEventMainThread(new BusEvents.BabyStationBatteryLevelChanged(0.85, 1));
        } else {
            BabyStationStatus status = monitor.remoteSettingsState;
            onEventMainThread(new BusEvents.BabyStationBatteryLevelChanged(status.batteryLevel, status.batteryState));
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setupStyles();
        // setupStyles must leave exactly two entries; any other count throws.
        if (styles.size() != 2) {
            throw new RuntimeException("We didn't setup baby visual styles correctly.");
        }

        if (FlagConstants.screenshotMode) {
            return;
        }

        // Without a running controller, or without a current station, the activity is finished,
        // since the event handlers read monitor.
        monitor = MonitorService.controller != null ? MonitoringController.currentStation : null;
        if (monitor == null && getActivity() != null) {
            getActivity().finish();
        }

        // Cleared here; applyStyle sets it again on resume.
        currentStyle = null;
    }

    public abstract void setupStyles();

    public abstract void setAwakeState(int awakeState);

    // OTTO EVENTS
    public void onEventBackgroundThread(BusEvents.BabyAwakeState babyStationAwakeState) {
        // Ignore awake state changes while the connection is lost
        if (connectionLost) {
            return;
        }

        // Awake events pass their level to setAwakeState; any other event shows the sleeping view.
        if (babyStationAwakeState.awake) {
            setAwakeState(babyStationAwakeState.awakeLevel);
        } else {
            showSleeping();
        }

    }

    public void onEventMainThread(BEStationInfoUpdate bEStationInfoUpdate) {
        // Builds a fresh style from resource colors for the gender field, using the default skin
        // entry, then shows a canned preview line.
        if (FlagConstants.screenshotMode) {
            // Girl style
            if (gender.equals(BabyGender.BABY_GIRL)) {
                BabyStyle style = new BabyStyle(this, BabyGender.BABY_GIRL, getResources().getColor(R.color.girl_station_primary_text_color),
                        new int[]{
                                getResources().getColor(R.color.girl_station_secondary_1_text_color),
                                getResources().getColor(R.color.girl_station_secondary_2_text_color),
                                getResources().getColor(R.color.girl_station_secondary_3_text_color)});
                style.connection = BabyProfile.skinColors.get(1);
                currentStyle = style;
                // Boy style
            } else {
                BabyStyle style = new BabyStyle(this, BabyGender.BABY_BOY, getResources().getColor(R.color.boy_station_primary_text_color),
                        new int[]{
                                getResources().getColor(R.color.boy_station_secondary_1_text_color),
                                getResources().getColor(R.color.boy_station_secondary_2_text_color),
                                getResources().getColor(R.color.boy_station_secondary_3_text_color)});
                style.connection = BabyProfile.skinColors.get(1);
                currentStyle = style;
            }
            applyStyleConfig(currentStyle);
            // Hard-coded time interval of 5 minutes ago as fake monitoring time
            String snippetText = TimeFormatter.formatTimeAgo(getActivity(), 300_000L);
            Spanned loudness = Html.fromHtml(getString(R.string.ps_preview_last_noise) + " <u>" + snippetText + "</u>");
            // 300000 ms is not below the five-minute bound, so the third secondary color is used.
            setPreviewText(loudness, BabyStyle.colorForElapsed(currentStyle, 300_000L));
            return;
        }

        // Without station status there is nothing to display yet.
        if (monitor.remoteSettingsState == null) {
            return;
        }
        updateBatteryStatus(monitor.monitoringDeviceName);
        applyStyle();
    }


    public abstract void updateBattery(final byte percentage, final int state);

    public void onEventMainThread(BusEvents.BabyStationBatteryLevelChanged busEvents$BabyStationBatteryLevelChanged) {
        // The level is a fraction, so 0.85 rounds to 85; the byte cast keeps results up to 127
        // unchanged.
        long percentage = Math.round(busEvents$BabyStationBatteryLevelChanged.level * 100.0);
        updateBattery((byte) percentage, busEvents$BabyStationBatteryLevelChanged.state);
    }

    public void onEventMainThread(BEConnectedStationState beConnectedStationState) {
        String description = "";
        String str = "";
        // Skips updates while the host activity is closing.
        if (getActivity().isFinishing()) {
            return;
        }

        StartResult desc = beConnectedStationState.result;
        if (desc.hasError()) {
            // Audio codes -100 and -101 pick specific texts; any other nonzero code keeps the
            // audio title with an empty description.
            boolean audioLost = desc.audioStatus != 0;
            if (audioLost) {
                String errorTitle = getString(R.string.ps_error_audio_lost_title);
                switch (desc.audioStatus) {
                    case -100:
                        description = getString(R.string.ps_error_audio_lost_background_mode_text);
                        break;
                    case -101:
                        description = getString(R.string.ps_error_audio_lost_temporary_text);
                        break;
                }
                str = errorTitle;

            }

            // Checked after the audio status, so a connection error overrides the title. For codes
            // -1, -10, -11 and -12 it also overrides the description; other codes keep the audio
            // description.
            boolean connectionLost = desc.connectionStatus != 0;
            if (connectionLost) {
                String title = getString(R.string.error_connection_lost_title);
                int i = desc.connectionStatus;
                if (i == -1) {
                    description = getString(R.string.ps_error_connection_lost_text);
                } else if (i == -10) {
                    description = getString(R.string.ps_error_baby_station_disconnected);
                } else if (i == -11) {
                    description = getString(R.string.ps_error_baby_station_disconnected);
                } else if (i == -12) {
                    description = getString(R.string.ps_error_baby_station_disconnected);
                }
                str = title;
            }

            showConnectionError(beConnectedStationState.errorCode, str, description);
            // While true, onEventBackgroundThread drops awake-state events.
            this.connectionLost = true;
        } else {
            clearError();
            this.connectionLost = false;
        }

        // set playback visible
        if (beConnectedStationState.playbackAvailable) {
            boolean streamingFromCellular = AppPrefs.getInstance(getActivity()).getBoolean("p2p_video_cellular");
            boolean onWifi = monitor.onWifi;
            ConnectivityManager connectivityManager = (ConnectivityManager) MonitorService.controller.context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean isConnected = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
            // Playback stays visible unless cellular streaming is off and either the station is
            // off Wi-Fi or this device's Wi-Fi is disconnected. Example: preference off, station
            // on Wi-Fi and Wi-Fi connected gives visible; station off Wi-Fi gives hidden.
            if ((!streamingFromCellular && (!onWifi || !isConnected))) {
                this.setPlaybackVisible(false);
            } else {
                this.setPlaybackVisible(true);
            }
        } else {
            this.setPlaybackVisible(false);
        }
    }

    public abstract void updateLullaby(String name, boolean playing, boolean loop);

    public void onEventMainThread(BusEvents.LullabyPlayerStateUpdated busEvents$LullabyPlayerStateUpdated) {
        CommandHandler commandHandler = busEvents$LullabyPlayerStateUpdated.player;
        boolean playing = commandHandler.playing;
        // The current item must be a LullabyItem; its loop flag is passed to the display.
        updateLullaby(commandHandler.getTitle(), playing, ((LullabyItem) commandHandler.currentItem).loop);
    }

    public abstract void onVoiceCommandUpdated();

    public void onEventMainThread(BusEvents.VoiceCommandPlayerStateUpdated busEvents$VoiceCommandPlayerStateUpdated) {
        CommandHandler commandHandler = busEvents$VoiceCommandPlayerStateUpdated.player;
        // The title is fetched and discarded; only the hook is notified.
        commandHandler.getTitle();
        onVoiceCommandUpdated();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops pending refreshes and event delivery while paused.
        handler.removeCallbacks(refreshTask);
        Analytics.tracker.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.tracker.register(this);
        // Status and detail text start empty on each resume.
        statusText = "";
        detailText = "";
        if (FlagConstants.screenshotMode) {
            currentStyle = styles.get(BabyGender.BABY_BOY);
            currentStyle.connection = BabyProfile.skinColors.get(1);
            applyStyleConfig(currentStyle);
            // Runs the screenshot branch of applyStyle, which selects the boy style again.
            applyStyle();
            updateBatteryStatus(getString(R.string.screenshots_bs_monitoring_device));
            handler.post(refreshTask);
            showSleeping();
            setMonitoringTime(getString(R.string.screenshots_ps_monitoring_time));
        } else {
            applyStyle();
            // Replays the current connection state, so errors and playback visibility match the
            // station on return.
            onEventMainThread(MonitoringController.currentStation.connectionState);
            updateBatteryStatus(monitor.monitoringDeviceName);
            handler.post(refreshTask);
        }
    }

    public abstract void setMonitoringTime(String str);

    public abstract void setPlaybackVisible(boolean z);

    public abstract void showSleeping();

    public abstract void clearError();

    public abstract void showConnectionError(int message, String title, String description);

    public abstract void applyStyleConfig(BabyStyle style);

    public abstract void setPreviewText(Spanned text, int color);

}
