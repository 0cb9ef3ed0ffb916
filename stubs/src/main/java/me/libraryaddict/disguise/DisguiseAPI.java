// Stand-in for LibsDisguises' DisguiseAPI: remembers the disguise put on each entity.
package me.libraryaddict.disguise;

import org.bukkit.entity.Entity;

import me.libraryaddict.disguise.disguisetypes.Disguise;
import standin.ThirdParty;

public class DisguiseAPI {
	public static void disguiseToAll(Entity entity, Disguise disguise) { ThirdParty.disguise(entity, disguise, "LibsDisguises"); }

	public static void undisguiseToAll(Entity entity) { ThirdParty.undisguise(entity, "LibsDisguises"); }
}
