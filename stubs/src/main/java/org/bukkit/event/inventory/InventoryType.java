// Stand-in for the Bukkit 1.16.5 API: kinds of inventories, with their default size and title.
package org.bukkit.event.inventory;

public enum InventoryType {
	CHEST(27, "Chest"), DISPENSER(9, "Dispenser"), DROPPER(9, "Dropper"), FURNACE(3, "Furnace"), WORKBENCH(10, "Crafting"),
	CRAFTING(5, "Crafting"), ENCHANTING(2, "Enchanting"), BREWING(5, "Brewing"), PLAYER(41, "Player"), CREATIVE(9, "Creative"),
	ENDER_CHEST(27, "Ender Chest"), ANVIL(3, "Repairing"), BEACON(1, "container.beacon"), HOPPER(5, "Item Hopper"),
	SHULKER_BOX(27, "Shulker Box");

	private final int size;
	private final String title;

	InventoryType(int defaultSize, String defaultTitle) {
		this.size = defaultSize;
		this.title = defaultTitle;
	}

	public int getDefaultSize() { return size; }

	public enum SlotType {
		RESULT, CRAFTING, ARMOR, CONTAINER, QUICKBAR, OUTSIDE, FUEL
	}
}
