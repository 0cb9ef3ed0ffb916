// Stand-in for the Bukkit 1.16.5 API: a player is teleported (its own handler list: PlayerMoveEvent handlers do not get it).
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerTeleportEvent extends PlayerMoveEvent {
	private static final HandlerList HANDLERS = new HandlerList();
	public PlayerTeleportEvent(Player player, Location from, Location to) {
		super(player, from, to);
	}

	public static HandlerList getHandlerList() { return HANDLERS; }
}
