// Stand-in for LibsDisguises' MiscDisguise: a falling block (or dropped item) disguise showing an item.
package me.libraryaddict.disguise.disguisetypes;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class MiscDisguise extends Disguise {
	private final String shown;

	public MiscDisguise(DisguiseType disguiseType, ItemStack itemStack) {
		super(disguiseType);
		// Keeps only the item's material name; LibsDisguises keeps the whole stack.
		this.shown = itemStack.getType().name();
	}

	public MiscDisguise(DisguiseType disguiseType, Material material, int data) {
		super(disguiseType);
		this.shown = material.name() + (data == 0 ? "" : ":" + data);
	}

	public MiscDisguise(DisguiseType disguiseType, int id, int data) {
		super(disguiseType);
		this.shown = "#" + id + (data == 0 ? "" : ":" + data);
	}

	@Override public String toString() { return getType().name() + " " + shown; }
}
