/*
 * Wraps the detected Epitaph plugin only to report whether it is loaded and enabled; it calls
 * nothing else on it.
 */
package fr.welsatec.tribunal.integrations;

import org.bukkit.plugin.Plugin;

public class EpitaphIntegration {
    private final Plugin plugin;

    public EpitaphIntegration(Plugin plugin) {
        this.plugin = plugin;
    }

    public boolean isAvailable() {
        return plugin != null && plugin.isEnabled();
    }
}
