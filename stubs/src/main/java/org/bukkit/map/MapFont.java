// Stand-in for the Bukkit 1.16.5 API: a font for map text.
package org.bukkit.map;

public abstract class MapFont {
	public abstract int getHeight();
	/** Draws one character at (x, y) and returns its width. */
	abstract int draw(MapCanvas canvas, int x, int y, char c);
}
