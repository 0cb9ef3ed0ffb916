// Stand-in for the Bukkit 1.16.5 API: a sign's snapshot with its four lines.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;

public class Sign extends BlockState {
	Sign(Block block, World.Cell cell) { super(block, cell); }

	static boolean isSign(Material m) { return m.name().endsWith("_SIGN"); }

	public String[] getLines() { return lines.clone(); }
	public String getLine(int index) { return lines[index]; }
	public void setLine(int index, String line) {
		if (line == null) throw new IllegalArgumentException("Line cannot be null");
		lines[index] = line;
	}
}
