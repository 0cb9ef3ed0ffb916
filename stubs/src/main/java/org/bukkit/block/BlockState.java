// Stand-in for the Bukkit 1.16.5 API: a snapshot of a block that update() puts back.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.material.MaterialData;

public class BlockState {
	private final Block block;
	protected BlockData data;
	protected String[] lines;
	protected String owner;

	BlockState(Block block, World.Cell cell) {
		this.block = block;
		this.data = cell.data.clone();
		this.lines = cell.lines.clone();
		this.owner = cell.owner;
	}

	public World getWorld() { return block.getWorld(); }
	public int getX() { return block.getX(); }
	public int getY() { return block.getY(); }
	public int getZ() { return block.getZ(); }
	public Location getLocation() { return block.getLocation(); }
	public Material getType() { return data.getMaterial(); }

	public MaterialData getData() {
		if (Sign.isSign(getType())) {
			org.bukkit.material.Sign sign = new org.bukkit.material.Sign(getType());
			sign.setFacingDirection(data.getFacing());
			return sign;
		}
		return new MaterialData(getType());
	}

	public boolean update() { return update(false); }
	public boolean update(boolean force) { return update(force, true); }
	/**
	 * The applyPhysics flag is ignored in this stub, unlike Bukkit, which applies physics to the
	 * placed block when it is true.
	 */
	public boolean update(boolean force, boolean applyPhysics) {
		if (!force && block.getType() != getType()) return false;
		World.Cell cell = new World.Cell(data.clone());
		cell.lines = lines.clone();
		cell.owner = owner;
		getWorld().setCell(getX(), getY(), getZ(), cell);
		return true;
	}
}
