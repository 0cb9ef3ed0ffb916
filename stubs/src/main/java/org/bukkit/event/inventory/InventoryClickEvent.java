// Stand-in for the Bukkit 1.16.5 API: a click in an open inventory view; raw slots count the top inventory first.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryEvent implements Cancellable {
	private static final HandlerList HANDLERS = new HandlerList();
	private boolean cancel;
	private final InventoryAction action;
	private final int whichSlot;
	private final int rawSlot;

	/**
	 * The slot type and click are ignored here; Bukkit keeps them for getSlotType, getClick and
	 * isLeftClick.
	 */
	public InventoryClickEvent(InventoryView view, InventoryType.SlotType type, int slot, ClickType click, InventoryAction action) {
		super(view);
		this.rawSlot = slot;
		this.whichSlot = view.convertSlot(slot);
		this.action = action;
	}

	public HumanEntity getWhoClicked() { return transaction.getPlayer(); }
	public int getSlot() { return whichSlot; }
	public int getRawSlot() { return rawSlot; }
	public InventoryAction getAction() { return action; }
	public ItemStack getCurrentItem() { return rawSlot < 0 ? null : transaction.getItem(rawSlot); }

	@Override public boolean isCancelled() { return cancel; }
	@Override public void setCancelled(boolean cancel) { this.cancel = cancel; }
	public static HandlerList getHandlerList() { return HANDLERS; }
}
