// Stand-in for the Bukkit 1.16.5 API: a font for map text.
package org.bukkit.map;

public abstract class MapFont {
	public abstract int getHeight();
	/** Draws one character at (x, y) and returns its width. */
	abstract int draw(MapCanvas canvas, int x, int y, char c);
	abstract int width(char c);

	public int getWidth(String text) {
		int width = 0;
		for (char c : text.toCharArray()) width += width(c) + 1;
		return Math.max(0, width - 1);
	}
	public boolean isValid(String text) { return true; }
}
