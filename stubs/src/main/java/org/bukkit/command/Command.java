// Stand-in for the Bukkit 1.7.10 API, not the real one: a command with its usage text.
package org.bukkit.command;

public class Command {

    private final String usage;

    /**
     * Bukkit fills in a missing usage as a slash and the name, but here it stays null and nothing
     * is printed.
     */
    public Command(String usage) {
        this.usage = usage;
    }

    public String getUsage() {
        return usage;
    }
}
