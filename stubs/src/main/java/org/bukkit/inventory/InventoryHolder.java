// Stand-in for the Bukkit 1.16.5 API: whatever owns an inventory.
package org.bukkit.inventory;

public interface InventoryHolder {
}
