// Stand-in for the Bukkit 1.16.5 API: what an inventory click does.
package org.bukkit.event.inventory;

public enum InventoryAction {
	PICKUP_ALL, PICKUP_HALF
}
