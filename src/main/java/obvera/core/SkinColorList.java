/*
 * Builds the fixed list of six skin colors in ascending level order, which BabyProfile searches
 * and uses to snap levels. Labels are read through the application context, so that context must
 * be set before BabyProfile's static list is first created.
 */
package obvera.core;

import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.trial.R;

import java.util.ArrayList;

public final class SkinColorList extends ArrayList<SkinColor> {
    public SkinColorList() {
        // Levels run from 10 to 60 in steps of 10, which matches the clamp and rounding in
        // BabyProfile.setSkinColor.
        this.add(new SkinColor(10, "#FFF3EC", "#CBA39D", MyApp.appContext.getString(R.string.skin_color_very_light_accessibility_label)));
        this.add(new SkinColor(20, "#FFE1D2", "#CB7C70", MyApp.appContext.getString(R.string.skin_color_light_accessibility_label)));
        this.add(new SkinColor(30, "#F6C6B1", "#C27164", MyApp.appContext.getString(R.string.skin_color_medium_accessibility_label)));
        this.add(new SkinColor(40, "#F0A986", "#C3724A", MyApp.appContext.getString(R.string.skin_color_light_brown_accessibility_label)));
        this.add(new SkinColor(50, "#B26335", "#854620", MyApp.appContext.getString(R.string.skin_color_brown_accessibility_label)));
        this.add(new SkinColor(60, "#874823", "#4F2E1A", MyApp.appContext.getString(R.string.skin_color_dark_brown_accessibility_label)));
    }
}
