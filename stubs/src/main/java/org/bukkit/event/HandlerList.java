/* Stand-in for the Bukkit API (no registry serves it): the stand-in PluginManager keeps the listeners itself, so this list holds none. */
package org.bukkit.event;

public class HandlerList {
}
