// Stand-in for the Bukkit 1.16.5 API: the 128x128 surface a map renderer draws on.
package org.bukkit.map;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class MapCanvas {
	static final int PAPER = 0xD6C79C, INK = 0x2B2B2B;
	private final BufferedImage image = new BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB);

	public MapCanvas() {
		for (int x = 0; x < 128; x++)
			for (int y = 0; y < 128; y++) image.setRGB(x, y, PAPER);
	}

	/** Stand-in hook: the picture drawn so far. */
	public BufferedImage getImage() { return image; }

	void plot(int x, int y, int rgb) {
		if (x >= 0 && y >= 0 && x < 128 && y < 128) image.setRGB(x, y, rgb);
	}

	public void drawImage(int x, int y, Image picture) {
		Graphics2D g = image.createGraphics();
		g.drawImage(picture, x, y, null);
		g.dispose();
	}

	/**
	 * Unknown characters are drawn as boxes here, where Bukkit throws IllegalArgumentException; §
	 * colour codes are skipped and their colour ignored.
	 */
	public void drawText(int x, int y, MapFont font, String text) {
		int startX = x;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\n') { x = startX; y += font.getHeight() + 1; continue; }
			if (c == '\u00a7') {
				int end = text.indexOf(';', i);
				i = end > i && end <= i + 4 ? end : i + 1;
				continue;
			}
			x += font.draw(this, x, y, c) + 1;
		}
	}
}
