// Stand-in for the Bukkit 1.16.5 API: a dead player respawns at the event's location.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerRespawnEvent extends PlayerEvent {
	private static final HandlerList HANDLERS = new HandlerList();
	private Location respawnLocation;

	/**
	 * The bed flag is ignored here; Bukkit keeps it for isBedSpawn.
	 */
	public PlayerRespawnEvent(Player respawnPlayer, Location respawnLocation, boolean isBedSpawn) {
		super(respawnPlayer);
		this.respawnLocation = respawnLocation;
	}

	public Location getRespawnLocation() { return respawnLocation; }

	public void setRespawnLocation(Location respawnLocation) {
		if (respawnLocation == null || respawnLocation.getWorld() == null) throw new IllegalArgumentException("Respawn location can not be null");
		this.respawnLocation = respawnLocation;
	}

	public static HandlerList getHandlerList() { return HANDLERS; }
}
