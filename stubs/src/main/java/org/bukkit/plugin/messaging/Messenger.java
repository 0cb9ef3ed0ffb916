// Stand-in for the Bukkit 1.16.5 API: plug-in message channels; players print what is sent on them.
package org.bukkit.plugin.messaging;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.plugin.Plugin;

public class Messenger {
	private final Set<String> outgoing = new HashSet<>();

	public void registerOutgoingPluginChannel(Plugin plugin, String channel) { outgoing.add(plugin.getName() + "\u0000" + channel); }
}
