/*
 * Disguises players through the iDisguise service, which is fetched from the Bukkit services
 * manager when the object is created. An item disguise becomes a falling block of the item's
 * material, and a type name maps to a DisguiseType constant. valid test-builds a grass block
 * disguise and returns false if that throws.
 */
package melvoria.disguise;

import de.robingrether.idisguise.api.DisguiseAPI;
import de.robingrether.idisguise.disguise.Disguise;
import de.robingrether.idisguise.disguise.DisguiseType;
import de.robingrether.idisguise.disguise.FallingBlockDisguise;

import com.cryptomorin.xseries.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class iDisguise extends DisguiseManager {

	/**
	 * getRegistration returns null when no provider is registered, so construction throws in that
	 * case.
	 */
	private final DisguiseAPI api = Bukkit.getServicesManager().getRegistration(DisguiseAPI.class).getProvider();

	public void disguise(Player p, ItemStack item) {
		FallingBlockDisguise disg = new FallingBlockDisguise(item.getType());
		api.disguise(p, disg);
	}

	public void disguise(Player p, String type) {
		Disguise disg = DisguiseType.valueOf(type).newInstance();
		api.disguise(p, disg);
	}

	public void undisguise(Player p) {
		api.undisguise(p);
	}

	public boolean valid() {
		try {
			new FallingBlockDisguise(XMaterial.GRASS_BLOCK.parseMaterial());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public String getName() {
		return "IDisguise";
	}

}
