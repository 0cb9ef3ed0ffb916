// Stand-in for the Bukkit 1.16.5 API: a scheduled task.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitTask {
	int getTaskId();
	Plugin getOwner();
	boolean isSync();
	boolean isCancelled();
	void cancel();
}
