// Stand-in for the Bukkit 1.16.5 API: kinds of inventories, with their default size.
package org.bukkit.event.inventory;

public enum InventoryType {
	CHEST(27), CRAFTING(5), PLAYER(41);

	private final int size;

	InventoryType(int defaultSize) { this.size = defaultSize; }

	public int getDefaultSize() { return size; }

	public enum SlotType {
		CONTAINER
	}
}
