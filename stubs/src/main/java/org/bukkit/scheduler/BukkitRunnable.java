// Stand-in for the Bukkit 1.7.10 API, not the real one.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

    /**
     * This stub does not check whether the runnable is already scheduled; Bukkit throws
     * IllegalStateException when it is scheduled a second time.
     */
    public int runTaskLater(Plugin plugin, long delay) {
        return plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, this, delay);
    }
}
