// Stand-in for the Bukkit 1.16.5 API: a server list ping; the console prints the MOTD the handlers leave.
package org.bukkit.event.server;

import java.net.InetAddress;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class ServerListPingEvent extends Event {
	private static final HandlerList HANDLERS = new HandlerList();
	private String motd;

	public ServerListPingEvent(InetAddress address, String motd, int numPlayers, int maxPlayers) {
		this.motd = motd;
	}

	public String getMotd() { return motd; }
	public void setMotd(String motd) { this.motd = motd; }
	public static HandlerList getHandlerList() { return HANDLERS; }
}
