// Stand-in for the Bukkit 1.16.5 API: a head block's snapshot with its owner.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;

public class Skull extends BlockState {
	Skull(Block block, World.Cell cell) { super(block, cell); }

	static boolean isSkull(Material m) { return m.name().endsWith("_HEAD") || m.name().endsWith("_SKULL"); }

	@Deprecated public String getOwner() { return owner; }
	@Deprecated public boolean setOwner(String name) {
		if (name == null || name.length() > 16) return false;
		owner = name;
		return true;
	}
}
