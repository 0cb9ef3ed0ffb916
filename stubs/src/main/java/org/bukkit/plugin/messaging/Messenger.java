// Stand-in for the Bukkit 1.16.5 API: plug-in message channels; players print what is sent on them.
package org.bukkit.plugin.messaging;

import org.bukkit.plugin.Plugin;

public class Messenger {
	public void registerOutgoingPluginChannel(Plugin plugin, String channel) {}
}
