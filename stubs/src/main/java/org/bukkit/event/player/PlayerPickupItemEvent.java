// Stand-in for the Bukkit 1.16.5 API: a player picks up a dropped item; cancelling it leaves the item on the ground.
package org.bukkit.event.player;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

@Deprecated
public class PlayerPickupItemEvent extends PlayerEvent implements Cancellable {
	private static final HandlerList HANDLERS = new HandlerList();
	private boolean cancel;
	private final Item item;

	public PlayerPickupItemEvent(Player player, Item item, int remaining) {
		super(player);
		this.item = item;
	}

	public Item getItem() { return item; }
	@Override public boolean isCancelled() { return cancel; }
	@Override public void setCancelled(boolean cancel) { this.cancel = cancel; }
	public static HandlerList getHandlerList() { return HANDLERS; }
}
