// Stand-in for the Bukkit 1.16.5 API: the legacy type-and-data view of a block or item.
package org.bukkit.material;

import org.bukkit.Material;

public class MaterialData implements Cloneable {
	private final Material type;
	private byte data;

	public MaterialData(Material type) { this.type = type; }

	@Override public MaterialData clone() {
		try { return (MaterialData) super.clone(); } catch (CloneNotSupportedException e) { throw new Error(e); }
	}
	@Override public boolean equals(Object o) { return o instanceof MaterialData && ((MaterialData) o).type == type && ((MaterialData) o).data == data; }
	@Override public int hashCode() { return type.hashCode() * 31 + data; }
}
