// Stand-in for the Bukkit 1.16.5 API: the legacy type-and-data view of a block or item.
package org.bukkit.material;

import org.bukkit.Material;

public class MaterialData {
	public MaterialData(Material type) {}
}
