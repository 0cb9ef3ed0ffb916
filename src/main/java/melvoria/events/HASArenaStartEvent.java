/*
 * A Bukkit event that carries an arena's name and player list when the arena starts. Listeners
 * register through the static HandlerList.
 */
package melvoria.events;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class HASArenaStartEvent extends Event {

	String name;
	List<Player> players;

	public HASArenaStartEvent(String name, List<Player> players) {
		this.name = name;
		this.players = players;
	}

	/**
	 * Bukkit looks up getHandlerList statically, so both methods must return this one shared list.
	 */
	private static final HandlerList handlers = new HandlerList();

	public static HandlerList getHandlerList() {
		return handlers;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public String getName() {
		return name;
	}

	public List<Player> getPlayers() {
		return players;
	}

}
