// Stand-in for the Bukkit 1.7.10 API, not the real one.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    /** An operator, and the console, hold every permission. */
    boolean hasPermission(String permission);
}
