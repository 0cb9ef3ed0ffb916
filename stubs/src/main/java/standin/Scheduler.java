// Stand-in server: the scheduler. Ticks are counted; sync and "async" tasks all run on the main loop in (tick, id) order.
// A one-shot async task (and the first run of an async timer without delay) runs as soon as the current console line or tick is done.
package standin;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.IllegalPluginAccessException;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class Scheduler implements BukkitScheduler {
	private final Map<Integer, Task> live = new LinkedHashMap<>();
	private final Deque<Task> soon = new ArrayDeque<>();
	private int nextId = 1;
	private long tick;

	final class Task implements BukkitTask {
		final int id;
		final Plugin owner;
		final Runnable runnable;
		final long period;
		long nextRun;
		boolean cancelled;

		Task(Plugin owner, Runnable runnable, long period) {
			this.id = nextId++;
			this.owner = owner;
			this.runnable = runnable;
			this.period = period;
		}

		@Override public int getTaskId() { return id; }
		@Override public void cancel() { cancelTask(id); }
	}

	private Task schedule(Plugin plugin, Runnable runnable, boolean sync, long delay, long period) {
		if (plugin == null || runnable == null) throw new IllegalArgumentException("Plugin and task cannot be null");
		if (!plugin.isEnabled()) throw new IllegalPluginAccessException("Plugin attempted to register task while disabled");
		Task task = new Task(plugin, runnable, period == 0 ? 1 : period < 0 ? -1 : period);
		live.put(task.id, task);
		if (!sync && delay <= 0) soon.add(task);
		else task.nextRun = tick + Math.max(delay, 1);
		return task;
	}

	private void execute(Task task) {
		try {
			task.runnable.run();
		} catch (Throwable ex) {
			Bukkit.getLogger().log(Level.WARNING, "Task #" + task.id + " for " + task.owner.getDescription().getFullName() + " generated an exception", ex);
		}
		if (task.period > 0 && !task.cancelled) task.nextRun = tick + task.period;
		else live.remove(task.id);
	}

	/** Runs the timed tasks due at the next tick (after counting it). */
	void runTick() {
		tick++;
		List<Task> due = new ArrayList<>();
		for (Task task : live.values()) if (task.nextRun > 0 && task.nextRun <= tick) due.add(task);
		due.sort(Comparator.<Task>comparingLong(t -> t.nextRun).thenComparingInt(t -> t.id));
		for (Task task : due) if (!task.cancelled) execute(task);
	}

	/** Runs the async tasks queued to run at once, including those they queue. */
	void runSoon() {
		Task task;
		while ((task = soon.poll()) != null) if (!task.cancelled) execute(task);
	}

	@Override public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) { return schedule(plugin, task, true, delay, -1).id; }
	@Override public BukkitTask runTask(Plugin plugin, Runnable task) { return schedule(plugin, task, true, 0, -1); }
	@Override public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) { return schedule(plugin, task, false, 0, -1); }
	@Override public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return schedule(plugin, task, true, delay, -1); }
	@Override public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { return schedule(plugin, task, true, delay, period); }
	@Override public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) { return schedule(plugin, task, false, delay, period); }

	@Override
	public void cancelTask(int taskId) {
		Task task = live.remove(taskId);
		if (task != null) task.cancelled = true;
	}

	@Override
	public void cancelTasks(Plugin plugin) {
		for (Task task : new ArrayList<>(live.values())) if (task.owner == plugin) cancelTask(task.id);
	}
}
