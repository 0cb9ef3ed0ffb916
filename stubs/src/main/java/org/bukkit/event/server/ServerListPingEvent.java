// Stand-in for the Bukkit 1.16.5 API: a server list ping; the console prints the MOTD the handlers leave.
package org.bukkit.event.server;

import java.net.InetAddress;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class ServerListPingEvent extends Event {
	private static final HandlerList HANDLERS = new HandlerList();
	private final InetAddress address;
	private String motd;
	private final int numPlayers;
	private int maxPlayers;

	public ServerListPingEvent(InetAddress address, String motd, int numPlayers, int maxPlayers) {
		this.address = address;
		this.motd = motd;
		this.numPlayers = numPlayers;
		this.maxPlayers = maxPlayers;
	}

	public String getMotd() { return motd; }
	public void setMotd(String motd) { this.motd = motd; }
	public static HandlerList getHandlerList() { return HANDLERS; }
}
