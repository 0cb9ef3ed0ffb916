// Stand-in for the Bukkit 1.16.5 API: a head item's owner.
package org.bukkit.inventory.meta;

import java.util.Objects;

public class SkullMeta extends ItemMeta {
	private String owner;

	@Override public boolean isEmpty() { return super.isEmpty() && owner == null; }
	@Override public SkullMeta clone() { return (SkullMeta) super.clone(); }
	@Override public boolean equals(Object obj) { return super.equals(obj) && Objects.equals(owner, ((SkullMeta) obj).owner); }
	@Override public int hashCode() { return Objects.hash(super.hashCode(), owner); }
}
