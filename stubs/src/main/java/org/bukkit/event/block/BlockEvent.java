// Stand-in for the Bukkit 1.16.5 API: the base of block events.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

public abstract class BlockEvent extends Event {
	protected Block block;

	public BlockEvent(Block theBlock) { this.block = theBlock; }

	public final Block getBlock() { return block; }
}
