// Stand-in for the Bukkit 1.7.10 API, not the real one: only the colours and formats the plugins use.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
    GOLD('6'),
    GRAY('7'),
    DARK_GRAY('8'),
    GREEN('a'),
    AQUA('b'),
    RED('c'),
    YELLOW('e'),
    BOLD('l'),
    RESET('r');

    public static final char COLOR_CHAR = '\u00A7';
    private static final Pattern STRIP_COLOR_PATTERN = Pattern.compile("(?i)" + COLOR_CHAR + "[0-9A-FK-OR]");

    private final String code;

    ChatColor(char code) {
        this.code = new String(new char[] {COLOR_CHAR, code});
    }

    @Override
    public String toString() {
        return code;
    }

    public static String stripColor(String input) {
        return input == null ? null : STRIP_COLOR_PATTERN.matcher(input).replaceAll("");
    }
}
