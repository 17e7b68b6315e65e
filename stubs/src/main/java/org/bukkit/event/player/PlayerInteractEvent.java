// Stand-in for the Bukkit 1.7.10 API, not the real one: a click on a block or in the air.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.CancellableEvent;
import org.bukkit.event.block.Action;

public class PlayerInteractEvent extends CancellableEvent {

    private final Player player;
    private final Action action;
    private final Block clickedBlock;

    /**
     * Air clicks start uncancelled here, unlike Bukkit.
     */
    public PlayerInteractEvent(Player player, Action action, Block clickedBlock) {
        this.player = player;
        this.action = action;
        this.clickedBlock = clickedBlock;
    }

    public Player getPlayer() {
        return player;
    }

    public Action getAction() {
        return action;
    }

    /** Null for a click in the air. */
    public Block getClickedBlock() {
        return clickedBlock;
    }
}
