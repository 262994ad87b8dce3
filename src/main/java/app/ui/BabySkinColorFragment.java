/*
 * Fills the "baby_skin_color" picker preference with one ColorWithStroke per profile skin color,
 * keeping the profile's order. It then preselects the stored level, which defaults to 20, when
 * that level matches a known color.
 */
package app.ui;

import android.os.Bundle;

import com.eldalix.android.obvera3g.view.colorpreference.ColorPreference;
import com.eldalix.android.obvera3g.view.colorpreference.ColorWithStroke;

import app.callbacks.AppPrefs;
import obvera.core.BabyProfile;
import obvera.core.SkinColor;

import java.util.ArrayList;

public final class BabySkinColorFragment extends NestedPreferenceFragment
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		final ArrayList<SkinColor> babySkinColors = BabyProfile.skinColors;
		final ArrayList<ColorWithStroke> skinColors = new ArrayList<>(babySkinColors.size());

		for (SkinColor skinColor : babySkinColors)
		{
			skinColors.add(new ColorWithStroke(skinColor.level, skinColor.lightHex, skinColor.darkHex, skinColor.label));
		}

		// Relies on a preference with this key existing once super.onCreate returns; otherwise
		// pickColor is null and the next line throws.
		ColorPreference pickColor = (ColorPreference) findPreference("baby_skin_color");
		pickColor.colors = skinColors;

		int selectedSkinColorLevel = AppPrefs.getInstance(getActivity()).preferences.getInt("baby_skin_color", 20);

		SkinColor selectedColor = BabyProfile.findSkinColor(selectedSkinColorLevel);

		// A stored level that matches no entry leaves the picker with no selection rather than
		// failing.
		if (selectedColor != null)
			pickColor.setSelectedColor(selectedColor.level);
	}
}
