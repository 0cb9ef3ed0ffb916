// Stand-in for the Bukkit 1.16.5 API: a firework rocket's effects and power.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import org.bukkit.FireworkEffect;

public class FireworkMeta extends ItemMeta {
	private List<FireworkEffect> effects = new ArrayList<>();
	private int power = 1;

	/**
	 * A null effect throws NullPointerException here, where Bukkit throws
	 * IllegalArgumentException.
	 */
	public void addEffect(FireworkEffect effect) { effects.add(Objects.requireNonNull(effect)); }
	public int getEffectsSize() { return effects.size(); }
	public boolean hasEffects() { return !effects.isEmpty(); }
	public int getPower() { return power; }
	public void setPower(int power) {
		if (power < 0 || power > 127) throw new IllegalArgumentException("Power cannot be less than 0 or greater than 127");
		this.power = power;
	}

	@Override public boolean isEmpty() { return super.isEmpty() && effects.isEmpty() && power == 1; }
	@Override public FireworkMeta clone() {
		FireworkMeta copy = (FireworkMeta) super.clone();
		copy.effects = new ArrayList<>(effects);
		return copy;
	}
	@Override public boolean equals(Object obj) {
		return super.equals(obj) && effects.equals(((FireworkMeta) obj).effects) && power == ((FireworkMeta) obj).power;
	}
	@Override public int hashCode() { return Objects.hash(super.hashCode(), effects, power); }
}
