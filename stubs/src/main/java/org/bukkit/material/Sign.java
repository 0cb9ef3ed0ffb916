// Stand-in for the Bukkit 1.16.5 API: the legacy data of a sign, with its facing.
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

public class Sign extends MaterialData {
	private BlockFace facing = BlockFace.NORTH;

	public Sign(Material type) { super(type); }

	public BlockFace getFacing() { return facing; }
	public void setFacingDirection(BlockFace face) { facing = face; }
}
