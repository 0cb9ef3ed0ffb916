// Stand-in for the Bukkit 1.16.5 API: an RGB colour.
package org.bukkit;

/**
 * Checks components are 0-255; unlike Bukkit, lacks fromRGB and getters.
 */
public final class Color {
	private final int red, green, blue;

	private Color(int red, int green, int blue) {
		if ((red | green | blue) >>> 8 != 0) throw new IllegalArgumentException("Colour components must be 0-255");
		this.red = red; this.green = green; this.blue = blue;
	}

	public static Color fromBGR(int blue, int green, int red) { return new Color(red, green, blue); }
	public int asRGB() { return red << 16 | green << 8 | blue; }
	@Override public boolean equals(Object o) { return o instanceof Color && ((Color) o).asRGB() == asRGB(); }
	@Override public int hashCode() { return asRGB() ^ Color.class.hashCode(); }
}
