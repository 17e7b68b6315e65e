// Stand-in for the Bukkit 1.7.10 API, not the real one: a click on a slot of an open inventory.
package org.bukkit.event.inventory;

import org.bukkit.event.CancellableEvent;
import org.bukkit.inventory.InventoryView;

public class InventoryClickEvent extends CancellableEvent {

    private final InventoryView view;

    public InventoryClickEvent(InventoryView view) {
        this.view = view;
    }

    public InventoryView getView() {
        return view;
    }
}
