// Stand-in for the Bukkit 1.16.5 API: block data with a facing.
package org.bukkit.block.data;

import org.bukkit.block.BlockFace;

public interface Directional {
	BlockFace getFacing();
	void setFacing(BlockFace facing);
}
