/*
 * Keeps the baby's name, sex and skin color level, read from preferences by load, and maps levels
 * onto the shared six-entry color list. setSkinColor snaps any level that is not in the list onto
 * that list's grid of levels.
 */
package obvera.core;

import com.eldalix.android.obvera3g.MyApp;

import app.callbacks.AppPrefs;

import java.util.Iterator;

public final class BabyProfile {
	public static final SkinColorList skinColors = new SkinColorList();
	public String babyName;
	public String babySex;
	/**
	 * Level 20 is the starting value and also the fallback load uses when the preference is
	 * missing.
	 */
	public int skinColor = 20;

	/**
	 * Linear search by level that returns null when no entry matches, for example 25.
	 */
	public static SkinColor findSkinColor(int level) {
		Iterator iterator = skinColors.iterator();

		SkinColor color;
		do {
			if(!iterator.hasNext()) {
				return null;
			}

			color = (SkinColor) iterator.next();
		} while(level != color.level);

		return color;
	}

	public final void load() {
		AppPrefs prefs = AppPrefs.getInstance(MyApp.appContext);
		this.babyName = prefs.getString("baby_name");
		this.babySex = prefs.getString("baby_sex");
		this.skinColor = prefs.preferences.getInt("baby_skin_color", 20);
	}

	public final void setSkinColor(int level) {
		Iterator iterator = skinColors.iterator();

		while(iterator.hasNext()) {
			SkinColor color = (SkinColor) iterator.next();
			if(color.level == level) {
				this.skinColor = level;
				return;
			}
		}

		// Unknown levels are clamped to 10..60 and rounded down to a multiple of 10
		if(level < 10) {
			this.skinColor = 10;
		} else if(level > 60) {
			this.skinColor = 60;
		} else {
			// Example: 37 gives 37 / 10 = 3, then times 10 = 30; 5 becomes 10 and 75 becomes 60.
			this.skinColor = level / 10 * 10;
		}

	}
}
