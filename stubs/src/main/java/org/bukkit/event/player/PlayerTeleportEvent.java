// Stand-in for the Bukkit 1.16.5 API: a player is teleported (its own handler list: PlayerMoveEvent handlers do not get it).
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerTeleportEvent extends PlayerMoveEvent {
	private static final HandlerList HANDLERS = new HandlerList();
	private final TeleportCause cause;

	public PlayerTeleportEvent(Player player, Location from, Location to) {
		this(player, from, to, TeleportCause.UNKNOWN);
	}

	public PlayerTeleportEvent(Player player, Location from, Location to, TeleportCause cause) {
		super(player, from, to);
		this.cause = cause;
	}

	public static HandlerList getHandlerList() { return HANDLERS; }

	public enum TeleportCause {
		ENDER_PEARL, COMMAND, PLUGIN, NETHER_PORTAL, END_PORTAL, SPECTATE, END_GATEWAY, CHORUS_FRUIT, UNKNOWN
	}
}
