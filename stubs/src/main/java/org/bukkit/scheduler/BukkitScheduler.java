// Stand-in for the Bukkit 1.7.10 API, not the real one: runs each task on the tick it is due.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int nextId = 1;

    /** Runs the task after delay ticks; a delay below one waits for the next tick. */
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        tasks.add(new Task(task, currentTick + Math.max(1, delay)));
        return nextId++;
    }

    /** Advances one tick and runs the tasks due, in the order they were scheduled. */
    public void tick() {
        currentTick++;
        List<Task> due = new ArrayList<>();
        for (Task task : tasks) {
            if (task.dueTick <= currentTick) {
                due.add(task);
            }
        }
        tasks.removeAll(due);
        for (Task task : due) {
            task.runnable.run();
        }
    }

    public void cancelAllTasks() {
        tasks.clear();
    }

    private static final class Task {
        private final Runnable runnable;
        private final long dueTick;

        private Task(Runnable runnable, long dueTick) {
            this.runnable = runnable;
            this.dueTick = dueTick;
        }
    }
}
