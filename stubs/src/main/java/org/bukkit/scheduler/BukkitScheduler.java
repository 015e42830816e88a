// Stands in for the server's scheduler: a task runs at once.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    public void runTask(JavaPlugin plugin, Runnable task) {
        // Bukkit queues the task for the next server tick instead.
        task.run();
    }
}
