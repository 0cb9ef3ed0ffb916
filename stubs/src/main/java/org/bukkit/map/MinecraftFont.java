// Stand-in for the Bukkit 1.16.5 API: the map font. Here a small 3x5 pixel font for digits, letters and common
// marks; any other character is drawn as a box.
package org.bukkit.map;

public class MinecraftFont extends MapFont {
	public static final MinecraftFont Font = new MinecraftFont();
	private static final String CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ.,:!?-+/()%#=_'";
	private static final int[] GLYPHS = new int[CHARS.length()];
	static {
		String[] rows = ("111101101101111 010110010010111 111001111100111 111001111001111 101101111001001 111100111001111 "
				+ "111100111101111 111001001001001 111101111101111 111101111001111 010101111101101 110101110101110 "
				+ "011100100100011 110101101101110 111100110100111 111100110100100 011100101101011 101101111101101 "
				+ "111010010010111 001001001101010 101101110101101 100100100100111 101111111101101 110101101101101 "
				+ "010101101101010 110101110100100 010101101110011 110101110101101 011100010001110 111010010010010 "
				+ "101101101101111 101101101101010 101101111111101 101101010101101 101101010010010 111001010100111 "
				+ "000000000000010 000000000010100 000010000010000 010010010000010 111001010000010 000000111000000 "
				+ "000010111010000 001001010100100 001010010010001 100010010010100 101001010100101 101111101111101 "
				+ "000111000111000 000000000000111 010010000000000").split(" ");
		for (int i = 0; i < rows.length; i++) GLYPHS[i] = Integer.parseInt(rows[i], 2);
	}

	/**
	 * Glyphs are 5 pixels tall here; Bukkit's font is 8 tall, with a width per character.
	 */
	@Override public int getHeight() { return 5; }

	@Override int draw(MapCanvas canvas, int x, int y, char c) {
		// Lower-case letters reuse the capital glyphs here, unlike Bukkit's font, which has its
		// own.
		int index = CHARS.indexOf(Character.toUpperCase(c));
		if (c == ' ') return 2;
		if (index < 0) {
			for (int i = 0; i < 5; i++) {
				canvas.plot(x + i, y, MapCanvas.INK); canvas.plot(x + i, y + 4, MapCanvas.INK);
				canvas.plot(x, y + i, MapCanvas.INK); canvas.plot(x + 4, y + i, MapCanvas.INK);
			}
			return 5;
		}
		for (int bit = 0; bit < 15; bit++)
			if ((GLYPHS[index] >> (14 - bit) & 1) != 0) canvas.plot(x + bit % 3, y + bit / 3, MapCanvas.INK);
		return 3;
	}
}
