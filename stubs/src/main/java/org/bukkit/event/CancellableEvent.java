// Stand-in for the Bukkit 1.7.10 API, not the real one: the flag shared by the events a plugin may
// cancel; the caller reads it after the handlers ran.
package org.bukkit.event;

public abstract class CancellableEvent extends Event implements Cancellable {

    private boolean cancelled;

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
