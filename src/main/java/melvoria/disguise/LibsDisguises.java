/*
 * Disguises players through the LibsDisguises API, as a falling block for an item or as a mob for
 * a type name. valid should run before item disguises. It checks for a newer MiscDisguise
 * constructor, keeps it if present, and test-builds a grass block disguise, returning false on any
 * exception. getDisguise then uses the item-based constructor when that check succeeded, and the
 * numeric id and durability form otherwise.
 */
package melvoria.disguise;

import com.cryptomorin.xseries.XMaterial;

import java.lang.reflect.Constructor;

import me.libraryaddict.disguise.DisguiseAPI;
import me.libraryaddict.disguise.disguisetypes.DisguiseType;
import me.libraryaddict.disguise.disguisetypes.MiscDisguise;
import me.libraryaddict.disguise.disguisetypes.MobDisguise;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class LibsDisguises extends DisguiseManager {

	Constructor<MiscDisguise> newConstructor;
	
	public void disguise(Player p, ItemStack item) {
		MiscDisguise disg = getDisguise(item);
		DisguiseAPI.disguiseToAll(p, disg);
	}

	public void disguise(Player p, String type) {
		// valueOf throws IllegalArgumentException for any name that is not a DisguiseType
		// constant.
		MobDisguise disg = new MobDisguise(DisguiseType.valueOf(type));
		DisguiseAPI.disguiseToAll(p, disg);
	}

	public void undisguise(Player p) {
		DisguiseAPI.undisguiseToAll(p);
	}

	public boolean valid() {
		try {
			newConstructor = MiscDisguise.class.getConstructor(DisguiseType.class, Material.class, int.class);
		} catch (Exception e) {
		}//Not required

		try {
			getDisguise(XMaterial.GRASS_BLOCK.parseItem());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public String getName() {
		return "Libs Disguise";
	}
	
	private MiscDisguise getDisguise(ItemStack item) {
		return newConstructor != null ? new MiscDisguise(DisguiseType.FALLING_BLOCK, item) 
				: new MiscDisguise(DisguiseType.FALLING_BLOCK, item.getType().getId(), item.getDurability());
	}

}
