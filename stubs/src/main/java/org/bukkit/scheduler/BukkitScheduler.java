// Stand-in for the Bukkit API.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

	private record Task(long due, Runnable runnable) {
	}

	private final List<Task> tasks = new ArrayList<>();
	private long now;

	public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		tasks.add(new Task(now + delay, task));
	}

	// Advances the clock, running each task as its tick comes, the earlier scheduled first.
	public void tick(long ticks) {
		long end = now + ticks;
		Task next;
		while ((next = tasks.stream().filter(task -> task.due <= end)
				.min(Comparator.comparingLong(Task::due)).orElse(null)) != null) {
			tasks.remove(next);
			now = next.due;
			next.runnable.run();
		}
		now = end;
	}

}
