// Stand-in for the Bukkit 1.16.5 API: an open window, with its title, the top inventory and the player's own below.
// Raw slots: the top inventory's slots first, then the player's slots 9-35, then the hotbar 0-8.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public class InventoryView {
	public static final int OUTSIDE = -999;
	private final Inventory top;
	private final HumanEntity player;
	private final String title;

	public InventoryView(Inventory top, HumanEntity player) { this(top, player, top.title); }
	public InventoryView(Inventory top, HumanEntity player, String title) { this.top = top; this.player = player; this.title = title; }

	public Inventory getTopInventory() { return top; }
	public Inventory getBottomInventory() { return player.getInventory(); }
	public HumanEntity getPlayer() { return player; }
	public String getTitle() { return title; }
	public int countSlots() { return top.getSize() + 36; }

	public Inventory getInventory(int rawSlot) {
		if (rawSlot == OUTSIDE || rawSlot < 0 || rawSlot >= countSlots()) return null;
		return rawSlot < top.getSize() ? top : getBottomInventory();
	}
	public int convertSlot(int rawSlot) {
		if (rawSlot < top.getSize()) return rawSlot;
		int slot = rawSlot - top.getSize();
		return slot >= 27 ? slot - 27 : slot + 9;
	}
	public ItemStack getItem(int rawSlot) {
		Inventory inventory = getInventory(rawSlot);
		return inventory == null ? null : inventory.getItem(convertSlot(rawSlot));
	}
}
