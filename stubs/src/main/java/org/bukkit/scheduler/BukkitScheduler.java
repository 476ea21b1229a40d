/* Stand-in for the Bukkit API (no registry serves it): repeating tasks, run as the server's ticks advance. */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    /** Runs the task once delay ticks have passed, then every period ticks. */
    public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(plugin, task, currentTick + delay, period));
    }

    public void cancelTasks(Plugin plugin) { tasks.removeIf(task -> task.plugin == plugin); }

    /** Lets ticks pass, one by one (20 a second on a real server), running each task whose tick has come. */
    public void advance(long ticks) {
        for (long tick = 0; tick < ticks; tick++) {
            currentTick++;
            for (Task task : List.copyOf(tasks)) {
                if (task.nextTick > currentTick) continue;
                task.nextTick += task.period;
                task.runnable.run();
            }
        }
    }

    private static final class Task {
        private final Plugin plugin;
        private final Runnable runnable;
        private final long period;
        private long nextTick;

        private Task(Plugin plugin, Runnable runnable, long nextTick, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.nextTick = nextTick;
            this.period = period;
        }
    }
}
