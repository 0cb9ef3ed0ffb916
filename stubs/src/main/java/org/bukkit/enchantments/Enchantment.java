// Stand-in for the Bukkit 1.16.5 API: the enchantments of 1.16.5, under their Bukkit names.
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Map;

public class Enchantment {
	private static final Map<String, Enchantment> BY_NAME = new LinkedHashMap<>();

	public static final Enchantment PROTECTION_ENVIRONMENTAL = new Enchantment("PROTECTION_ENVIRONMENTAL", 4),
			PROTECTION_FIRE = new Enchantment("PROTECTION_FIRE", 4), PROTECTION_FALL = new Enchantment("PROTECTION_FALL", 4),
			PROTECTION_EXPLOSIONS = new Enchantment("PROTECTION_EXPLOSIONS", 4),
			PROTECTION_PROJECTILE = new Enchantment("PROTECTION_PROJECTILE", 4), OXYGEN = new Enchantment("OXYGEN", 3),
			WATER_WORKER = new Enchantment("WATER_WORKER", 1), THORNS = new Enchantment("THORNS", 3),
			DEPTH_STRIDER = new Enchantment("DEPTH_STRIDER", 3), FROST_WALKER = new Enchantment("FROST_WALKER", 2),
			BINDING_CURSE = new Enchantment("BINDING_CURSE", 1), DAMAGE_ALL = new Enchantment("DAMAGE_ALL", 5),
			DAMAGE_UNDEAD = new Enchantment("DAMAGE_UNDEAD", 5), DAMAGE_ARTHROPODS = new Enchantment("DAMAGE_ARTHROPODS", 5),
			KNOCKBACK = new Enchantment("KNOCKBACK", 2), FIRE_ASPECT = new Enchantment("FIRE_ASPECT", 2),
			LOOT_BONUS_MOBS = new Enchantment("LOOT_BONUS_MOBS", 3), SWEEPING_EDGE = new Enchantment("SWEEPING_EDGE", 3),
			DIG_SPEED = new Enchantment("DIG_SPEED", 5), SILK_TOUCH = new Enchantment("SILK_TOUCH", 1),
			DURABILITY = new Enchantment("DURABILITY", 3), LOOT_BONUS_BLOCKS = new Enchantment("LOOT_BONUS_BLOCKS", 3),
			ARROW_DAMAGE = new Enchantment("ARROW_DAMAGE", 5), ARROW_KNOCKBACK = new Enchantment("ARROW_KNOCKBACK", 2),
			ARROW_FIRE = new Enchantment("ARROW_FIRE", 1), ARROW_INFINITE = new Enchantment("ARROW_INFINITE", 1),
			LUCK = new Enchantment("LUCK", 3), LURE = new Enchantment("LURE", 3), LOYALTY = new Enchantment("LOYALTY", 3),
			IMPALING = new Enchantment("IMPALING", 5), RIPTIDE = new Enchantment("RIPTIDE", 3),
			CHANNELING = new Enchantment("CHANNELING", 1), MULTISHOT = new Enchantment("MULTISHOT", 1),
			QUICK_CHARGE = new Enchantment("QUICK_CHARGE", 3), PIERCING = new Enchantment("PIERCING", 4),
			MENDING = new Enchantment("MENDING", 1), VANISHING_CURSE = new Enchantment("VANISHING_CURSE", 1),
			SOUL_SPEED = new Enchantment("SOUL_SPEED", 3);

	private final String name;
	private final int maxLevel;

	protected Enchantment(String name, int maxLevel) {
		this.name = name;
		this.maxLevel = maxLevel;
		BY_NAME.put(name, this);
	}

	public int getMaxLevel() { return maxLevel; }
	public int getStartLevel() { return 1; }
	public static Enchantment getByName(String name) { return name == null ? null : BY_NAME.get(name); }
	public static Enchantment[] values() { return BY_NAME.values().toArray(new Enchantment[0]); }
}
