// Stand-in for the Bukkit 1.16.5 API: a block's type and state. A plain class here; every block carries a facing
// (NORTH unless set), which wall signs and other directional blocks report through getFacing().
package org.bukkit.block.data;

import java.util.Objects;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;

public class BlockData implements Directional, Cloneable {
	private final Material material;
	private BlockFace facing = BlockFace.NORTH;

	public BlockData(Material material) { this.material = material; }

	public Material getMaterial() { return material; }
	@Override public BlockFace getFacing() { return facing; }
	@Override public void setFacing(BlockFace facing) { this.facing = Objects.requireNonNull(facing); }

	@Override public BlockData clone() {
		try { return (BlockData) super.clone(); } catch (CloneNotSupportedException e) { throw new Error(e); }
	}
}
