// Stand-in for iDisguise's DisguiseAPI service (--with iDisguise registers one that remembers each player's disguise).
package de.robingrether.idisguise.api;

import org.bukkit.entity.Player;

import de.robingrether.idisguise.disguise.Disguise;

public interface DisguiseAPI {
	boolean disguise(Player player, Disguise disguise);
	boolean undisguise(Player player);
	Disguise getDisguise(Player player);
	boolean isDisguised(Player player);
}
