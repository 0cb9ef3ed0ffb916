// Stand-in for the Bukkit 1.16.5 API: the base of inventory view events.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public abstract class InventoryEvent extends Event {
	protected InventoryView transaction;

	public InventoryEvent(InventoryView transaction) { this.transaction = transaction; }

	public Inventory getInventory() { return transaction.getTopInventory(); }
	public InventoryView getView() { return transaction; }
}
