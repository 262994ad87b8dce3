/*
 * Edits the connected station's remote settings: microphone sensitivity, baby name, baby sex and,
 * when supported, skin color. onResume fills the preferences from the station's
 * remoteSettingsState, offering only the sensitivities the station allows and the skin colors
 * known to BabyProfile, and then starts listening for preference changes. A change to any of the
 * four remote keys sets changed, and onPause then sends one SettingsCommand carrying all the
 * values. If the service or the station state is missing, onResume opens the main activity
 * instead.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;

import app.database.MainActivityIntents;
import app.connection.RemoteSettings;
import launch.ActivityLauncher;
import app.monitor.commands.MonitorCommand;
import app.monitor.commands.SettingsCommand;
import app.monitor2.FlagConstants;
import app.scan.ControlHolder;
import app.station.StationConnection;
import obvera.core.BabyProfile;
import obvera.core.SkinColor;
import monitoring.MonitoringController;

import com.eldalix.android.obvera3g.manager.connection.BEConnectedStationState;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;
import com.eldalix.android.obvera3g.view.colorpreference.ColorPreference;
import com.eldalix.android.obvera3g.view.colorpreference.ColorWithStroke;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public final class RemoteSettingsFragment extends NestedPreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final int SETTINGS_INDEX = 0;
    public ListPreference babySexPref;
    public EditTextPreference babyNamePref;
    public ListPreference microphonePref;
    public SharedPreferences prefs;
    /**
     * Reset in onResume, set by onSharedPreferenceChanged and read in onPause to decide whether to
     * send.
     */
    public boolean changed = false;
    public ColorPreference skinColorPref;

    /**
     * Closes the activity once the station reports it is disconnected, unless the activity is
     * already finishing.
     */
    public void onEventMainThread(BEConnectedStationState state) {
        if(getActivity().isFinishing()) return;
        if(!state.isConnected()) {
            getActivity().finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        final Activity activity = getActivity();
        if (activity == null) return;
        if (prefs != null) prefs.unregisterOnSharedPreferenceChangeListener(this);
        // Sends every field, not just the edited ones, in a single RPC.
        if (changed) {
            final BabyProfile profile = new BabyProfile();
            // A null name becomes the empty string; a missing sex preference also gives the empty
            // string.
            profile.babyName = babyNamePref.getText() == null ? "" : babyNamePref.getText();
             if (babySexPref != null) {
                profile.babySex = babySexPref.getValue();
            } else {
                 profile.babySex = ""; // default value
             }
            // Skin color is taken from the preference only when the station advertises the
            // babySkinColor feature; otherwise the profile keeps the value from its constructor.
            if(MonitoringController.currentStation.capabilities.features.containsFeature("babySkinColor")) {
                profile.setSkinColor(skinColorPref.selectedColor);
            }
            final StationConnection station = MonitoringController.currentStation;
            final String sens = microphonePref.getValue();
            MonitorCommand cmd = new SettingsCommand(1);
            try {
                // With skipBabyFields set, sex and skin color are left out; name and sensitivity
                // are always sent.
                if(!FlagConstants.skipBabyFields) {
                    cmd.params.put("babySex", profile.babySex);
                    cmd.params.put("babySkinColor", profile.skinColor);
                }
                cmd.params.put("babyName", profile.babyName);
                cmd.params.put("MicSensitivity", sens);
            } catch(JSONException je) {}
            station.sendRpc(cmd, new ControlHolder(8, this, activity));
        }
        // The slide-out animation runs on every pause, whether or not settings were sent.
        activity.overridePendingTransition(R.anim.slide_no_move, R.anim.slide_out_bottom);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Changes are tracked only after the listener is registered at the end of this method, so
        // the values filled in below do not count as user edits.
        changed = false;
        MonitoringController controller = MonitorService.monitoringController;
        // Without a running service, a controller, a current station and its remote settings state
        // there is nothing to edit, so the main activity is opened with CLEAR_TOP instead.
        if (!MonitorService.running || controller == null || MonitoringController.currentStation == null
                || MonitoringController.currentStation.remoteSettingsState == null) {
            Intent i = MainActivityIntents.createMainIntent(getActivity());
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ActivityLauncher.launch(getActivity(), i);
            return;
        }
        new Handler().postDelayed(new androidx.activity.b_2(this, 21), 100);

        microphonePref = (ListPreference) findPreference("remote_microphone_sensitivity");
        skinColorPref = (ColorPreference) findPreference("remote_baby_skin_color");
        babySexPref = (ListPreference) findPreference("remote_baby_sex");
        babyNamePref = (EditTextPreference) findPreference("remote_baby_name");

        final RemoteSettings settings = MonitoringController.currentStation.remoteSettingsState.stationInfo;
        BabyProfile baby = (BabyProfile) settings.profile;
        final String sex = baby.babySex;
        final String name = baby.babyName;
        // Turned into a string so it can match the list's entry values.
        final String sens = String.valueOf(settings.micSensitivity);
        changed = false;
        ArrayList<Integer> allowedSens = (ArrayList<Integer>) settings.allowedSensitivities;
        ArrayList<CharSequence> values = new ArrayList<>();
        ArrayList<CharSequence> entries = new ArrayList<>();
        final CharSequence[] eS = microphonePref.getEntries();
        final CharSequence[] eV = microphonePref.getEntryValues();
        // Keeps only the entries whose values, parsed as integers, appear in the station's allowed
        // list, in the order of the preference's own entries. For example, entry values 1, 2, 3
        // with allowed [3, 1] keep 1 and 3. Every entry value must parse as an integer.
        for (int i = 0; i < eV.length; i++) {
            Integer current = Integer.valueOf(eV[i].toString());
            int index = allowedSens.indexOf(current);
            if (index == -1) {
                continue;
            }
            values.add(eV[i]);
            entries.add(eS[i]);
        }

        if(MonitoringController.currentStation.capabilities.features.containsFeature("babySkinColor")) {
            ArrayList<Integer> allowedSkinColors = (ArrayList<Integer>) settings.allowedSkinColors;
            List<SkinColor> allowed = new ArrayList<>();
            for(int i : allowedSkinColors) {
                // Color codes that findSkinColor does not know are skipped.
                SkinColor sc = BabyProfile.findSkinColor(i);
                if(sc != null) allowed.add(BabyProfile.findSkinColor(i));
            }
            ArrayList<ColorWithStroke> c = new ArrayList<>(allowed.size());
            for(SkinColor color: allowed) {
                c.add(new ColorWithStroke(color.level, color.lightHex, color.darkHex, color.label));
            }
            skinColorPref.colors = c;
            skinColorPref.setSelectedColor(((BabyProfile) settings.profile).skinColor);
        } else {
            // Stations without the skin color feature do not show this preference at all.
            removePreference(skinColorPref);
        }

        microphonePref.setEntries(entries.toArray(new CharSequence[0]));
        microphonePref.setEntryValues(values.toArray(new CharSequence[0]));
        microphonePref.setValue(sens);
        if(babySexPref != null) babySexPref.setValue(sex);
        babyNamePref.setText(name);
        bindPreferenceListeners(this.getPreferenceScreen());
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Android 11 and later pass a null key after the preferences are cleared.
        if(key == null) return;
        if (key.equals("remote_microphone_sensitivity") ||
                key.equals("remote_baby_sex") ||
                key.equals("remote_baby_name") ||
                key.equals("remote_baby_skin_color")) {
            changed = true;
        } else if (key.equals("video_quality_cellular")) {

        } else if (key.equals("video_quality_wifi")) {

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
