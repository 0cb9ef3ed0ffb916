// Stand-in for the Bukkit 1.16.5 API: an entity explodes; the block list says which blocks break.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class EntityExplodeEvent extends EntityEvent implements Cancellable {
	private static final HandlerList HANDLERS = new HandlerList();
	private boolean cancel;
	private final List<Block> blocks;

	/**
	 * Location and yield are ignored here; Bukkit keeps them for getLocation and getYield.
	 */
	public EntityExplodeEvent(Entity what, Location location, List<Block> blocks, float yield) {
		super(what);
		this.blocks = blocks;
	}

	public List<Block> blockList() { return blocks; }
	@Override public boolean isCancelled() { return cancel; }
	@Override public void setCancelled(boolean cancel) { this.cancel = cancel; }
	public static HandlerList getHandlerList() { return HANDLERS; }
}
