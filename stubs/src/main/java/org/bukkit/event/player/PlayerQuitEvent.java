// Stand-in for the Bukkit 1.16.5 API: a player left; its quit message is broadcast unless null.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerQuitEvent extends PlayerEvent {
	private static final HandlerList HANDLERS = new HandlerList();
	private String quitMessage;

	public PlayerQuitEvent(Player who, String quitMessage) {
		super(who);
		this.quitMessage = quitMessage;
	}

	public String getQuitMessage() { return quitMessage; }
	public void setQuitMessage(String quitMessage) { this.quitMessage = quitMessage; }
	public static HandlerList getHandlerList() { return HANDLERS; }
}
