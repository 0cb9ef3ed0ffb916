// Stand-in for the Bukkit 1.16.5 API: an item's name, lore, enchantments and model data. A plain class here;
// the kinds of meta below extend it. ItemStack hands out copies.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import org.bukkit.enchantments.Enchantment;

public class ItemMeta implements Cloneable {
	private String displayName;
	private List<String> lore;
	private LinkedHashMap<Enchantment, Integer> enchants = new LinkedHashMap<>();
	private Integer customModelData;

	public ItemMeta() {}

	public boolean hasDisplayName() { return displayName != null && !displayName.isEmpty(); }
	public String getDisplayName() { return displayName == null ? "" : displayName; }
	public void setDisplayName(String name) { displayName = name; }

	public boolean hasLore() { return lore != null && !lore.isEmpty(); }
	public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
	public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }

	/**
	 * Only a setter exists here; Bukkit's ItemMeta also has hasCustomModelData and
	 * getCustomModelData.
	 */
	public void setCustomModelData(Integer data) { customModelData = data; }

	public boolean hasEnchants() { return !enchants.isEmpty(); }
	public Map<Enchantment, Integer> getEnchants() { return Collections.unmodifiableMap(new LinkedHashMap<>(enchants)); }
	public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
		if (ench == null) throw new IllegalArgumentException("Enchantment cannot be null");
		if (!ignoreLevelRestriction && (level < ench.getStartLevel() || level > ench.getMaxLevel())) return false;
		Integer old = enchants.put(ench, level);
		return old == null || old != level;
	}

	/** True when nothing is set, as an item with no meta. */
	public boolean isEmpty() {
		return displayName == null && lore == null && enchants.isEmpty() && customModelData == null;
	}

	@Override public ItemMeta clone() {
		try {
			ItemMeta copy = (ItemMeta) super.clone();
			copy.lore = lore == null ? null : new ArrayList<>(lore);
			copy.enchants = new LinkedHashMap<>(enchants);
			return copy;
		} catch (CloneNotSupportedException e) { throw new Error(e); }
	}

	@Override public boolean equals(Object obj) {
		if (obj == null || obj.getClass() != getClass()) return false;
		ItemMeta o = (ItemMeta) obj;
		return Objects.equals(displayName, o.displayName) && Objects.equals(lore, o.lore) && enchants.equals(o.enchants)
				&& Objects.equals(customModelData, o.customModelData);
	}
	@Override public int hashCode() { return Objects.hash(displayName, lore, enchants, customModelData); }
}
