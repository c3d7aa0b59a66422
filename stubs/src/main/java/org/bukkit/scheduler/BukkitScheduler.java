// Stand-in of the Paper server.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private static final class Task {
        final Runnable runnable;
        final long period;
        long due;

        Task(Runnable runnable, long due, long period) {
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }
    }

    private final List<Task> tasks = new ArrayList<>();
    private long now;

    public void runTaskTimer(JavaPlugin plugin, Runnable runnable, long delay, long period) {
        tasks.add(new Task(runnable, now + delay, period));
    }

    public void runTaskLater(JavaPlugin plugin, Runnable runnable, long delay) {
        runTaskTimer(plugin, runnable, delay, 0);
    }

    public void cancelTasks(JavaPlugin plugin) {
        // Every task is dropped whichever plugin scheduled it; Paper cancels only that plugin's
        // tasks.
        tasks.clear();
    }

    // Advances the clock one tick and runs the tasks that fall due.
    public void tick() {
        now++;
        for (Task task : List.copyOf(tasks)) {
            if (task.due > now) continue;
            if (task.period > 0) task.due += task.period;
            else tasks.remove(task);
            task.runnable.run();
        }
    }
}
