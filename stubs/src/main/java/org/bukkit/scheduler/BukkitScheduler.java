// Stand-in for the Bukkit 1.16.5 API: the scheduler (ticks counted; "async" tasks also run on the main loop, see standin.Scheduler).
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
	int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay);
	void cancelTask(int taskId);
	void cancelTasks(Plugin plugin);
	BukkitTask runTask(Plugin plugin, Runnable task);
	BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);
	BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);
	BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period);
	BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period);
}
