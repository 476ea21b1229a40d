/* Stand-in for the Bukkit API (no registry serves it): a loaded plug-in. */
package org.bukkit.plugin;

public interface Plugin {
    String getName();

    boolean isEnabled();
}
