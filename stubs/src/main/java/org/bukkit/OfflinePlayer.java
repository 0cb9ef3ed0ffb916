// Stand-in for the Bukkit 1.16.5 API: a player who may or may not be online.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
	String getName();
	UUID getUniqueId();
	boolean isOnline();
	boolean isOp();
	void setOp(boolean op);
}
