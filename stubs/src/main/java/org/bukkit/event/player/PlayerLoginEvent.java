// Stand-in for the Bukkit 1.16.5 API: a player tries to log in; a result other than ALLOWED kicks it.
package org.bukkit.event.player;

import java.net.InetAddress;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerLoginEvent extends PlayerEvent {
	private static final HandlerList HANDLERS = new HandlerList();
	private Result result = Result.ALLOWED;
	private String message = "";

	public PlayerLoginEvent(Player player, String hostname, InetAddress address) {
		super(player);
	}

	public Result getResult() { return result; }
	public void setResult(Result result) { this.result = result; }
	public String getKickMessage() { return message; }

	public void disallow(Result result, String message) {
		this.result = result;
		this.message = message;
	}

	public static HandlerList getHandlerList() { return HANDLERS; }

	public enum Result {
		ALLOWED, KICK_FULL, KICK_OTHER
	}
}
