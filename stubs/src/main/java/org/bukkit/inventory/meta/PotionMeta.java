// Stand-in for the Bukkit 1.16.5 API: a potion's base data and custom effects.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionType;

public class PotionMeta extends ItemMeta {
	private static final PotionData DEFAULT = new PotionData(PotionType.UNCRAFTABLE);
	private PotionData base = DEFAULT;
	private List<PotionEffect> custom = new ArrayList<>();

	public void setBasePotionData(PotionData data) { base = Objects.requireNonNull(data); }

	@Override public boolean isEmpty() { return super.isEmpty() && base.equals(DEFAULT) && custom.isEmpty(); }
	@Override public PotionMeta clone() {
		PotionMeta copy = (PotionMeta) super.clone();
		copy.custom = new ArrayList<>(custom);
		return copy;
	}
	@Override public boolean equals(Object obj) {
		return super.equals(obj) && base.equals(((PotionMeta) obj).base) && custom.equals(((PotionMeta) obj).custom);
	}
	@Override public int hashCode() { return Objects.hash(super.hashCode(), base, custom); }
}
