// Stand-in for the Bukkit 1.16.5 API: the base potion types; only the default one is named here.
package org.bukkit.potion;

public enum PotionType {
	UNCRAFTABLE(false, false);

	private final boolean upgradeable, extendable;

	PotionType(boolean upgradeable, boolean extendable) {
		this.upgradeable = upgradeable; this.extendable = extendable;
	}

	public boolean isUpgradeable() { return upgradeable; }
	public boolean isExtendable() { return extendable; }
}
