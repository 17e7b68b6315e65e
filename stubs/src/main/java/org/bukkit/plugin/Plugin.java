// Stand-in for the Bukkit 1.7.10 API, not the real one.
package org.bukkit.plugin;

import org.bukkit.Server;

public interface Plugin {

    String getName();

    Server getServer();
}
