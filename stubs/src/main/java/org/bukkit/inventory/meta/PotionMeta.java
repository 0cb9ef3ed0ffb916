// Stand-in for the Bukkit 1.16.5 API: a potion's base data.
package org.bukkit.inventory.meta;

import java.util.Objects;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;

public class PotionMeta extends ItemMeta {
	private static final PotionData DEFAULT = new PotionData(PotionType.UNCRAFTABLE);
	private PotionData base = DEFAULT;

	/**
	 * A null argument throws NullPointerException here, where Bukkit throws
	 * IllegalArgumentException.
	 */
	public void setBasePotionData(PotionData data) { base = Objects.requireNonNull(data); }

	@Override public boolean isEmpty() { return super.isEmpty() && base.equals(DEFAULT); }
	@Override public boolean equals(Object obj) {
		return super.equals(obj) && base.equals(((PotionMeta) obj).base);
	}
	@Override public int hashCode() { return Objects.hash(super.hashCode(), base); }
}
