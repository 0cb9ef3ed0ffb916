// Stand-in for the Bukkit 1.16.5 API: a scheduled task.
package org.bukkit.scheduler;

public interface BukkitTask {
	int getTaskId();
	void cancel();
}
