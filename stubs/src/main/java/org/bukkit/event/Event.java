/* Stand-in for the Bukkit API (no registry serves it): something that happened, which the PluginManager hands to listeners. */
package org.bukkit.event;

public abstract class Event {
    public abstract HandlerList getHandlers();
}
