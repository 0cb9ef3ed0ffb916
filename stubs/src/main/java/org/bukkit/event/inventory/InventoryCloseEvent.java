// Stand-in for the Bukkit 1.16.5 API: a player closed an inventory view.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.InventoryView;

public class InventoryCloseEvent extends InventoryEvent {
	private static final HandlerList HANDLERS = new HandlerList();

	public InventoryCloseEvent(InventoryView transaction) { super(transaction); }

	public final HumanEntity getPlayer() { return transaction.getPlayer(); }
	public static HandlerList getHandlerList() { return HANDLERS; }
}
