// Stand-in for the Bukkit 1.16.5 API: the potion effect types the plug-in and the tests name.
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class PotionEffectType {
	private static final Map<String, PotionEffectType> BY_NAME = new LinkedHashMap<>();

	public static final PotionEffectType SPEED = new PotionEffectType("SPEED"), SLOW = new PotionEffectType("SLOW"),
			INCREASE_DAMAGE = new PotionEffectType("INCREASE_DAMAGE"), BLINDNESS = new PotionEffectType("BLINDNESS");

	private final String name;

	protected PotionEffectType(String name) {
		this.name = name;
		BY_NAME.put(name.toLowerCase(Locale.ROOT), this);
	}

	public String getName() { return name; }
	/**
	 * A null name gives null here, where Bukkit throws IllegalArgumentException.
	 */
	public static PotionEffectType getByName(String name) { return name == null ? null : BY_NAME.get(name.toLowerCase(Locale.ROOT)); }
}
