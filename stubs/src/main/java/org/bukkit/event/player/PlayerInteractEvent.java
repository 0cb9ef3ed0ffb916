// Stand-in for the Bukkit 1.16.5 API: a player clicks in the air or on a block.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractEvent extends PlayerEvent implements Cancellable {
	private static final HandlerList HANDLERS = new HandlerList();
	private boolean cancel;
	private final Action action;
	private final Block clicked;

	/**
	 * The item and clicked face are ignored here; Bukkit keeps them for getItem and getBlockFace.
	 */
	public PlayerInteractEvent(Player who, Action action, ItemStack item, Block clickedBlock, BlockFace clickedFace) {
		super(who);
		this.action = action;
		this.clicked = clickedBlock;
	}

	public Action getAction() { return action; }
	public Block getClickedBlock() { return clicked; }
	@Override public boolean isCancelled() { return cancel; }
	@Override public void setCancelled(boolean cancel) { this.cancel = cancel; }
	public static HandlerList getHandlerList() { return HANDLERS; }
}
