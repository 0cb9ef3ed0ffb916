// Stand-in for the Bukkit 1.16.5 API: a player placed a block; cancelling it restores the replaced state.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class BlockPlaceEvent extends BlockEvent implements Cancellable {
	private static final HandlerList HANDLERS = new HandlerList();
	private boolean cancel;
	private boolean canBuild;
	private final Player player;

	/**
	 * Drops the replaced state, placed-against block and item, which Bukkit keeps and returns
	 * through getters.
	 */
	public BlockPlaceEvent(Block placedBlock, BlockState replacedBlockState, Block placedAgainst, ItemStack itemInHand, Player thePlayer, boolean canBuild) {
		super(placedBlock);
		this.player = thePlayer;
		this.canBuild = canBuild;
	}

	public Player getPlayer() { return player; }
	public boolean canBuild() { return canBuild; }
	@Override public boolean isCancelled() { return cancel; }
	@Override public void setCancelled(boolean cancel) { this.cancel = cancel; }
	public static HandlerList getHandlerList() { return HANDLERS; }
}
