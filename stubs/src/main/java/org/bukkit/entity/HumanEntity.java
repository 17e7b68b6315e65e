// Stand-in for the Bukkit 1.7.10 API, not the real one.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface HumanEntity extends CommandSender {
}
