// Stand-in of the Paper server.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    public void runTaskLater(JavaPlugin plugin, long delay) {
        // Scheduling twice is allowed here; Paper throws IllegalStateException.
        Bukkit.getScheduler().runTaskLater(plugin, this, delay);
    }
}
