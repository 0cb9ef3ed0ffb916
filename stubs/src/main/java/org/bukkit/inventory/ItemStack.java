// Stand-in for the Bukkit 1.16.5 API: a stack of items with a copy of its meta.
package org.bukkit.inventory;

import java.util.Objects;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.MapMeta;
import org.bukkit.inventory.meta.PotionMeta;

public class ItemStack implements Cloneable {
	private Material type;
	private int amount;
	private short durability;
	private ItemMeta meta;

	public ItemStack(Material type) { this(type, 1); }
	public ItemStack(Material type, int amount) { this(type, amount, (short) 0); }
	public ItemStack(Material type, int amount, short damage) {
		if (type == null) throw new IllegalArgumentException("Material cannot be null");
		this.type = type; this.amount = amount; this.durability = damage;
	}

	public Material getType() { return type; }
	public int getAmount() { return amount; }
	public void setAmount(int amount) { this.amount = amount; }
	public short getDurability() { return durability; }
	public void setDurability(short durability) { this.durability = durability; }
	public int getMaxStackSize() { return type.getMaxStackSize(); }

	static ItemMeta metaFor(Material type) {
		if (type.isAir()) return null;
		// Only these names get a special meta here; Bukkit also gives WRITABLE_BOOK a BookMeta and
		// gives other kinds, such as SkullMeta, to more materials.
		switch (type.name()) {
			case "WRITTEN_BOOK": return new BookMeta();
			case "FIREWORK_ROCKET": return new FireworkMeta();
			case "FILLED_MAP": return new MapMeta();
			case "POTION": case "TIPPED_ARROW": return new PotionMeta();
			default: return new ItemMeta();
		}
	}

	public ItemMeta getItemMeta() { return meta == null ? metaFor(type) : meta.clone(); }
	public boolean hasItemMeta() { return durability != 0 || (meta != null && !meta.isEmpty()); }
	/**
	 * Always true here; Bukkit returns false and keeps the old meta when the meta does not fit the
	 * material.
	 */
	public boolean setItemMeta(ItemMeta itemMeta) {
		meta = itemMeta == null ? null : itemMeta.clone();
		return true;
	}

	public void addUnsafeEnchantment(Enchantment ench, int level) {
		ItemMeta m = meta == null ? metaFor(type) : meta;
		if (m == null) return;
		m.addEnchant(ench, level, true);
		meta = m;
	}

	private ItemMeta comparableMeta() { return meta == null || meta.isEmpty() ? null : meta; }
	public boolean isSimilar(ItemStack o) {
		if (o == null) return false;
		if (o == this) return true;
		return type == o.type && durability == o.durability && Objects.equals(comparableMeta(), o.comparableMeta());
	}

	@Override public boolean equals(Object obj) {
		return obj instanceof ItemStack && ((ItemStack) obj).amount == amount && isSimilar((ItemStack) obj);
	}
	@Override public int hashCode() { return Objects.hash(type, amount, durability, comparableMeta()); }

	@Override public ItemStack clone() {
		try {
			ItemStack copy = (ItemStack) super.clone();
			if (meta != null) copy.meta = meta.clone();
			return copy;
		} catch (CloneNotSupportedException e) { throw new Error(e); }
	}
}
