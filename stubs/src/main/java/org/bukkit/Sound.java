// Stand-in for the Bukkit 1.7.10 API, not the real one: the sounds the plugins play.
package org.bukkit;

/**
 * Only three of Bukkit's sounds exist here.
 */
public enum Sound {
    NOTE_PLING,
    NOTE_BASS,
    LEVEL_UP
}
