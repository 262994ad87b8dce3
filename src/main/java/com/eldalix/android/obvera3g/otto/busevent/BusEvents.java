/*
 * Groups the app's bus event types as static nested classes. Each is either an immutable value or
 * an empty marker whose arrival alone is the signal. Posters build a new instance for each change,
 * and subscribers pick the events they need by class. A field's meaning is therefore fixed by the
 * code that posts it, such as BatteryReceiver for BatteryLevelChangedOnMyDevice.
 */
package com.eldalix.android.obvera3g.otto.busevent;

/**
 * Events posted on the app's EventBus (app.monitor2.Analytics.tracker).
 */
public final class BusEvents {

    /**
     * Private, so the class only serves as a namespace for the nested event types and is never
     * instantiated.
     */
    private BusEvents() {
    }

    /** A dialog button was pressed; buttonId tells which (e.g. 90 trial OK, 101 trial info OK). */
    public static final class DialogFragmentButtonClick {
        public final int buttonId;

        public DialogFragmentButtonClick(int buttonId) {
            this.buttonId = buttonId;
        }
    }

    /** Baby awake state from the parent's 150 ms level poll; awakeLevel in percent (0..100). */
    public static final class BabyAwakeState {
        public final boolean awake;
        /**
         * The percentage is carried next to awake rather than being used here to derive it;
         * whatever threshold decides awake lives with the code that posts the event.
         */
        public final int awakeLevel;

        public BabyAwakeState(boolean awake, int awakeLevel) {
            this.awake = awake;
            this.awakeLevel = awakeLevel;
        }
    }

    /** Battery of the connected baby station; level 0..1, state 0 unknown, 2 charging. */
    public static final class BabyStationBatteryLevelChanged {
        public final double level;
        public final int state;

        public BabyStationBatteryLevelChanged(double level, int state) {
            this.level = level;
            this.state = state;
        }
    }

    /** Battery of this device changed. */
    public static final class BatteryLevelChangedOnMyDevice {
        /**
         * A fraction in 0..1 that BatteryReceiver computes as EXTRA_LEVEL divided by EXTRA_SCALE,
         * e.g. 45 of 100 gives 0.45.
         */
        public final double level;
        /**
         * Android's EXTRA_STATUS value as BatteryReceiver read it. The event is posted only when
         * this value or the level differs from the last values seen.
         */
        public final int state;

        public BatteryLevelChangedOnMyDevice(double level, int state) {
            this.level = level;
            this.state = state;
        }
    }

    /** The video decoder is too slow on this device; the parent falls back to the baby preview. */
    public static final class CannotRenderVideoCpuIsSlow {
    }

    /** Mute mode of the parent station was switched. */
    public static final class MuteModeChanged {
        /**
         * True after MUTE_ACTION enabled mute mode and false after UNMUTE_ACTION disabled it, as
         * posted by MuteAndStopMonitoringReceiver.
         */
        public final boolean muted;

        public MuteModeChanged(boolean muted) {
            this.muted = muted;
        }
    }

    /** A new activity-log event (awake, asleep, stop...) was stored for the running monitoring. */
    public static final class NewMonitoringEvent {
        /**
         * Carries the stored row itself, including the id, the dates and the recording path that
         * ActivityLogAdapter reads.
         */
        public final app.database.Event event;

        public NewMonitoringEvent(app.database.Event event) {
            this.event = event;
        }
    }

    /** Any button of the night-mode screen was pressed (restarts the dimming countdown). */
    public static final class PSNightModeAnyButtonOnClick {
    }

    /** The night-mode display was tapped. */
    public static final class PSNightModeDisplayOnClick {
    }

    /** A monitoring session has started on the parent station. */
    public static final class StartMonitoringEvent {
    }

    /** Progress of the account setup (InitializationManager); -1 = failed. */
    public static final class InitializationManagerStatus {
        /**
         * Negative one signals failure; any other value is a progress step whose meaning belongs
         * to InitializationManager.
         */
        public final int status;

        public InitializationManagerStatus(int status) {
            this.status = status;
        }
    }

    /** Tap on the dimmed baby-station screen: wake the display. */
    public static final class BSAwakeDisplayOnClick {
    }

    /** A parent connected to or left the baby station. */
    public static final class ConnectedStationConnectionChange {
    }

    /** The link to one of the baby station's parents came up or went down. */
    public static final class BabyStationManagerAnyConnectedStationConnectionChanged {
    }

    /** The stored voice commands changed; id of the edited command, or -1 after add/delete. */
    public static final class VoiceCommandListChange {
        /**
         * -1 names no single command, so it stands for an add or delete that changed the list as a
         * whole.
         */
        public final long id;

        public VoiceCommandListChange(long id) {
            this.id = id;
        }
    }

    /** The remote lullaby player changed; initial for replies to our requests, reset when it stopped by itself. */
    public static final class LullabyPlayerStateUpdated {
        /**
         * The player whose state changed, passed as is, so subscribers read its current state
         * themselves.
         */
        public final playback.CommandHandler player;
        /**
         * initial marks replies to our own requests and reset marks a stop the player made by
         * itself; both false means any other remote change.
         */
        public final boolean initial;
        public final boolean reset;

        public LullabyPlayerStateUpdated(playback.CommandHandler player, boolean initial, boolean reset) {
            this.player = player;
            this.initial = initial;
            this.reset = reset;
        }
    }

    /** The remote dog-command player changed; same flags as LullabyPlayerStateUpdated. */
    public static final class VoiceCommandPlayerStateUpdated {
        /**
         * Same flags as LullabyPlayerStateUpdated. A separate type lets lullaby and voice-command
         * subscribers be told apart by class.
         */
        public final playback.CommandHandler player;
        public final boolean initial;
        public final boolean reset;

        public VoiceCommandPlayerStateUpdated(playback.CommandHandler player, boolean initial, boolean reset) {
            this.player = player;
            this.initial = initial;
            this.reset = reset;
        }
    }
}
