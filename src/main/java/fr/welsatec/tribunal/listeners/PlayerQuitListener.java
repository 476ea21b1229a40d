/*
 * Saves the trial manager's state each time any player leaves, whether or not that player had
 * anything to do with a trial.
 */
package fr.welsatec.tribunal.listeners;

import fr.welsatec.tribunal.TribunalPlugin;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerQuitListener implements Listener {
    private final TribunalPlugin plugin;

    public PlayerQuitListener(TribunalPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        plugin.getTrialManager().save();
    }
}
