// Stand-in for the Bukkit 1.16.5 API: a chat line; the server prints String.format(format, name, message) unless cancelled.
package org.bukkit.event.player;

import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

@Deprecated
public class PlayerChatEvent extends PlayerEvent implements Cancellable {
	private static final HandlerList HANDLERS = new HandlerList();
	private boolean cancel;
	/**
	 * No setMessage here, unlike Bukkit, where handlers can rewrite the message.
	 */
	private String message;
	private String format = "<%1$s> %2$s";

	public PlayerChatEvent(Player player, String message) {
		super(player);
		this.message = message;
	}

	public String getMessage() { return message; }
	public String getFormat() { return format; }
	public void setFormat(String format) { String.format(format, player.getName(), message); this.format = format; }
	@Override public boolean isCancelled() { return cancel; }
	@Override public void setCancelled(boolean cancel) { this.cancel = cancel; }
	public static HandlerList getHandlerList() { return HANDLERS; }
}
