// Stand-in for the Bukkit 1.16.5 API: a live view of one block position in a world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public class Block {
	private final World world;
	private final int x, y, z;

	public Block(World world, int x, int y, int z) { this.world = world; this.x = x; this.y = y; this.z = z; }

	public World getWorld() { return world; }
	public int getX() { return x; }
	public int getY() { return y; }
	public int getZ() { return z; }
	public Location getLocation() { return new Location(world, x, y, z); }
	public Material getType() { return world.cell(x, y, z).data.getMaterial(); }
	public boolean isEmpty() { return getType().isAir(); }
	public BlockData getBlockData() { return world.cell(x, y, z).data.clone(); }

	public void setType(Material type) { setType(type, true); }
	/**
	 * The applyPhysics flag is ignored in this stub. A type equal to the current one also leaves
	 * the block untouched, facing included. Bukkit instead replaces the block with the material's
	 * default block data and, when the flag is true, updates physics.
	 */
	public void setType(Material type, boolean applyPhysics) {
		if (getType() != type) world.setCell(x, y, z, new World.Cell(new BlockData(type)));
	}
	public void setBlockData(BlockData data) { setBlockData(data, true); }
	public void setBlockData(BlockData data, boolean applyPhysics) {
		World.Cell old = world.cell(x, y, z);
		World.Cell cell = new World.Cell(data.clone());
		if (old.data.getMaterial() == data.getMaterial()) { cell.lines = old.lines.clone(); cell.owner = old.owner; }
		world.setCell(x, y, z, cell);
	}

	public BlockState getState() {
		World.Cell cell = world.cell(x, y, z);
		if (Sign.isSign(cell.data.getMaterial())) return new Sign(this, cell);
		if (Skull.isSkull(cell.data.getMaterial())) return new Skull(this, cell);
		return new BlockState(this, cell);
	}

	public Block getRelative(int modX, int modY, int modZ) { return world.getBlockAt(x + modX, y + modY, z + modZ); }
	public Block getRelative(BlockFace face) { return getRelative(face, 1); }
	public Block getRelative(BlockFace face, int distance) {
		return getRelative(face.getModX() * distance, face.getModY() * distance, face.getModZ() * distance);
	}

	@Override public boolean equals(Object o) {
		return o instanceof Block && ((Block) o).world == world && ((Block) o).x == x && ((Block) o).y == y && ((Block) o).z == z;
	}
	@Override public int hashCode() { return ((y * 31 + x) * 31 + z) * 31 + (world == null ? 0 : world.hashCode()); }
}
