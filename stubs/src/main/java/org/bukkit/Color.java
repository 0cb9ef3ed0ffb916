// Stand-in for the Bukkit 1.16.5 API: an RGB colour.
package org.bukkit;

public final class Color {
	public static final Color WHITE = fromRGB(0xFFFFFF), BLACK = fromRGB(0), RED = fromRGB(0xFF0000),
			GREEN = fromRGB(0x008000), BLUE = fromRGB(0x0000FF), YELLOW = fromRGB(0xFFFF00), AQUA = fromRGB(0x00FFFF),
			LIME = fromRGB(0x00FF00), ORANGE = fromRGB(0xFFA500), PURPLE = fromRGB(0x800080), FUCHSIA = fromRGB(0xFF00FF),
			GRAY = fromRGB(0x808080), SILVER = fromRGB(0xC0C0C0);
	private final int red, green, blue;

	private Color(int red, int green, int blue) {
		if ((red | green | blue) >>> 8 != 0) throw new IllegalArgumentException("Colour components must be 0-255");
		this.red = red; this.green = green; this.blue = blue;
	}

	public static Color fromBGR(int blue, int green, int red) { return new Color(red, green, blue); }
	public static Color fromRGB(int rgb) {
		if (rgb >>> 24 != 0) throw new IllegalArgumentException("Extraneous data in: " + rgb);
		return new Color(rgb >> 16 & 0xFF, rgb >> 8 & 0xFF, rgb & 0xFF);
	}
	public int asRGB() { return red << 16 | green << 8 | blue; }
	@Override public boolean equals(Object o) { return o instanceof Color && ((Color) o).asRGB() == asRGB(); }
	@Override public int hashCode() { return asRGB() ^ Color.class.hashCode(); }
}
