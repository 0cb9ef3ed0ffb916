// Stand-in for the Bukkit 1.16.5 API: a potion's base type, extended or upgraded.
package org.bukkit.potion;

import java.util.Objects;

public final class PotionData {
	private final PotionType type;
	private final boolean extended, upgraded;

	public PotionData(PotionType type) { this(type, false, false); }
	public PotionData(PotionType type, boolean extended, boolean upgraded) {
		if (type == null) throw new IllegalArgumentException("Potion Type must not be null");
		if (upgraded && !type.isUpgradeable()) throw new IllegalArgumentException("Potion Type is not upgradable");
		if (extended && !type.isExtendable()) throw new IllegalArgumentException("Potion Type is not extendable");
		if (upgraded && extended) throw new IllegalArgumentException("Potion cannot be both extended and upgraded");
		this.type = type; this.extended = extended; this.upgraded = upgraded;
	}

	@Override public boolean equals(Object o) {
		return o instanceof PotionData && ((PotionData) o).type == type && ((PotionData) o).extended == extended && ((PotionData) o).upgraded == upgraded;
	}
	@Override public int hashCode() { return Objects.hash(type, extended, upgraded); }
}
