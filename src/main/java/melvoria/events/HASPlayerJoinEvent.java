/*
 * A Bukkit event that carries the player and the arena they joined. Bukkit's event system needs
 * each event class to expose one static HandlerList, which both getHandlerList and getHandlers
 * return.
 */
package melvoria.events;

import melvoria.Arena;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired when a player joins an arena.
 */
public class HASPlayerJoinEvent extends Event {

	Player player;
	Arena arena;

	public HASPlayerJoinEvent(Player player, Arena arena) {
		this.player = player;
		this.arena = arena;
	}

	private static final HandlerList handlers = new HandlerList();

	public static HandlerList getHandlerList() {
		return handlers;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public Player getPlayer() {
		return player;
	}

	public Arena getArena() {
		return arena;
	}

}
