// Stand-in for Paper's BukkitScheduler (not Paper): a task runs once the server has ticked its delay.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    private record Task(long dueTick, Runnable runnable) {
    }

    public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        tasks.add(new Task(currentTick + delay, task));
    }

    /** Stand-in only: the server's tick, which runs the tasks now due. */
    public void tick() {
        currentTick++;
        List<Task> due = tasks.stream().filter(task -> task.dueTick() <= currentTick).toList();
        tasks.removeAll(due);
        due.forEach(task -> task.runnable().run());
    }
}
