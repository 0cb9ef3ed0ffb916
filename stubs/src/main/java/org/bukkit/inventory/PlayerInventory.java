// Stand-in for the Bukkit 1.16.5 API: a player's 36 slots (0-8 the hotbar), armour in 36-39 (boots, leggings,
// chestplate, helmet), the off hand in 40, and the held slot.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public class PlayerInventory extends Inventory {
	private final HumanEntity owner;
	private int heldSlot;

	public PlayerInventory(HumanEntity owner) {
		super(owner, InventoryType.PLAYER, "Inventory");
		this.owner = owner;
	}

	@Override protected int storageSize() { return 36; }
	@Override public HumanEntity getHolder() { return owner; }

	public ItemStack[] getArmorContents() {
		ItemStack[] armor = new ItemStack[4];
		for (int i = 0; i < 4; i++) armor[i] = getItem(36 + i);
		return armor;
	}
	public void setArmorContents(ItemStack[] items) {
		if (items != null && items.length > 4) throw new IllegalArgumentException("Invalid inventory size; expected 4 or less");
		for (int i = 0; i < 4; i++) setItem(36 + i, items != null && i < items.length ? items[i] : null);
	}
	/**
	 * Armour has only setters here; Bukkit's PlayerInventory also has getBoots, getLeggings,
	 * getChestplate and getHelmet.
	 */
	public void setBoots(ItemStack item) { setItem(36, item); }
	public void setLeggings(ItemStack item) { setItem(37, item); }
	public void setChestplate(ItemStack item) { setItem(38, item); }
	public void setHelmet(ItemStack item) { setItem(39, item); }

	public int getHeldItemSlot() { return heldSlot; }
	public void setHeldItemSlot(int slot) {
		if (slot < 0 || slot > 8) throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
		heldSlot = slot;
	}
	/**
	 * Only the main hand is here; Bukkit also has getItemInOffHand for slot 40.
	 */
	public ItemStack getItemInMainHand() {
		ItemStack item = getItem(heldSlot);
		return item == null ? new ItemStack(Material.AIR) : item;
	}
	public void setItemInMainHand(ItemStack item) { setItem(heldSlot, item); }
	@Deprecated public void setItemInHand(ItemStack item) { setItemInMainHand(item); }
}
