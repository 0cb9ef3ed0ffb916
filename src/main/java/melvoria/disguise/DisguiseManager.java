/*
 * Contract for disguise back ends: disguise a player as an item or a named type, undo it, check
 * itself and report a name.
 */
package melvoria.disguise;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public abstract class DisguiseManager {
	
	public abstract void disguise(Player p, ItemStack item);
	
	public abstract void disguise(Player p, String type);
	
	public abstract void undisguise(Player p);
	
	public abstract boolean valid();
	
	public abstract String getName();

}
