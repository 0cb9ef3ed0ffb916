// Stand-in for the Bukkit 1.16.5 API: the enchantments the plug-in and its default files name, under their Bukkit names.
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Map;

public class Enchantment {
	private static final Map<String, Enchantment> BY_NAME = new LinkedHashMap<>();

	public static final Enchantment DAMAGE_ALL = new Enchantment("DAMAGE_ALL", 5), KNOCKBACK = new Enchantment("KNOCKBACK", 2);

	private final int maxLevel;

	protected Enchantment(String name, int maxLevel) {
		this.maxLevel = maxLevel;
		BY_NAME.put(name, this);
	}

	public int getMaxLevel() { return maxLevel; }
	public int getStartLevel() { return 1; }
	public static Enchantment getByName(String name) { return name == null ? null : BY_NAME.get(name); }
}
