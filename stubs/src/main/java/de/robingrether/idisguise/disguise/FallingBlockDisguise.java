// Stand-in for iDisguise's FallingBlockDisguise: a falling block of some material.
package de.robingrether.idisguise.disguise;

import org.bukkit.Material;

/**
 * Holds its material; null or non-block materials throw.
 */
public class FallingBlockDisguise extends Disguise {
	private final Material material;

	public FallingBlockDisguise(Material material) {
		super(DisguiseType.FALLING_BLOCK);
		if (material == null || !material.isBlock()) throw new IllegalArgumentException("Material must be a block");
		this.material = material;
	}

	@Override public String toString() { return type.name() + " " + material.name(); }
}
