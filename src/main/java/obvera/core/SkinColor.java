/*
 * Immutable skin color entry: a level key, two hex color strings and an accessibility label.
 */
package obvera.core;

public final class SkinColor {
	public final int level;
	public final String lightHex;
	public final String darkHex;
	public final String label;

	public SkinColor(int level, String lightHex, String darkHex, String label) {
		this.level = level;
		this.lightHex = lightHex;
		this.darkHex = darkHex;
		this.label = label;
	}
}
