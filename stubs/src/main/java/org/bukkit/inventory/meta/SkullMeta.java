// Stand-in for the Bukkit 1.16.5 API: a head item's owner.
package org.bukkit.inventory.meta;

import java.util.Objects;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public class SkullMeta extends ItemMeta {
	private String owner;

	public boolean hasOwner() { return owner != null; }
	@Deprecated public String getOwner() { return owner; }
	@Deprecated public boolean setOwner(String owner) {
		if (owner != null && owner.length() > 16) return false;
		this.owner = owner;
		return true;
	}
	public boolean setOwningPlayer(OfflinePlayer player) { return setOwner(player == null ? null : player.getName()); }
	public OfflinePlayer getOwningPlayer() { return owner == null ? null : Bukkit.getPlayer(owner); }

	@Override public boolean isEmpty() { return super.isEmpty() && owner == null; }
	@Override public SkullMeta clone() { return (SkullMeta) super.clone(); }
	@Override public boolean equals(Object obj) { return super.equals(obj) && Objects.equals(owner, ((SkullMeta) obj).owner); }
	@Override public int hashCode() { return Objects.hash(super.hashCode(), owner); }
}
