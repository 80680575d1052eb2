// Stand-in for Bukkit's BukkitRunnable: a task run on the console host's server thread, where
// console commands run too.
package org.bukkit.scheduler;

import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    /**
     * One exception stops all later runs here; Bukkit logs it and keeps repeating.
     */
    public void runTaskTimer(final JavaPlugin plugin, final long delay, final long period) {
        // A tick is a twentieth of a second.
        plugin.getServer().scheduler.scheduleAtFixedRate(this, delay * 50, period * 50, TimeUnit.MILLISECONDS);
    }
}
