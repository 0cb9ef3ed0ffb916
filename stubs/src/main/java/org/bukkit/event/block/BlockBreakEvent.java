// Stand-in for the Bukkit 1.16.5 API: a player breaks a block; unless cancelled it becomes air.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class BlockBreakEvent extends BlockEvent implements Cancellable {
	private static final HandlerList HANDLERS = new HandlerList();
	private final Player player;
	private boolean cancel;

	public BlockBreakEvent(Block theBlock, Player player) {
		super(theBlock);
		this.player = player;
	}

	public Player getPlayer() { return player; }
	@Override public boolean isCancelled() { return cancel; }
	@Override public void setCancelled(boolean cancel) { this.cancel = cancel; }
	public static HandlerList getHandlerList() { return HANDLERS; }
}
