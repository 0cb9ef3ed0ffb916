// Stand-in for the Bukkit 1.16.5 API: chat colour and format codes (constants as named; translate and strip take every code).
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
	DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'), GRAY('7'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'),
	LIGHT_PURPLE('d'), YELLOW('e'), BOLD('l'), STRIKETHROUGH('m');

	public static final char COLOR_CHAR = '\u00A7';
	private static final Pattern STRIP = Pattern.compile("(?i)" + COLOR_CHAR + "[0-9A-FK-ORX]");
	private final char code;
	private final String text;

	ChatColor(char code) {
		this.code = code;
		this.text = new String(new char[] {COLOR_CHAR, code});
	}

	@Override public String toString() { return text; }

	/**
	 * Codes of colours this stub lacks, such as '0', give null here, where Bukkit returns the
	 * matching colour.
	 */
	public static ChatColor getByChar(char code) {
		for (ChatColor c : values()) if (c.code == Character.toLowerCase(code)) return c;
		return null;
	}

	public static ChatColor getByChar(String code) {
		return code == null || code.isEmpty() ? null : getByChar(code.charAt(0));
	}

	public static String stripColor(String input) {
		return input == null ? null : STRIP.matcher(input).replaceAll("");
	}

	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		char[] b = textToTranslate.toCharArray();
		for (int i = 0; i < b.length - 1; i++) {
			if (b[i] == altColorChar && "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx".indexOf(b[i + 1]) > -1) {
				b[i] = COLOR_CHAR;
				b[i + 1] = Character.toLowerCase(b[i + 1]);
			}
		}
		return new String(b);
	}
}
