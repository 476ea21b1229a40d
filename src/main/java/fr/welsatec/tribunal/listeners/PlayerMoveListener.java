/*
 * Keeps imprisoned players in place by cancelling any move that ends in a different block from
 * where it began, while other players move freely.
 */
package fr.welsatec.tribunal.listeners;

import fr.welsatec.tribunal.TribunalPlugin;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class PlayerMoveListener implements Listener {
    private final TribunalPlugin plugin;

    public PlayerMoveListener(TribunalPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * A prisoner cannot leave their block; turning the head within it is still allowed.
     */
    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        if (!plugin.getPrisonManager().isImprisoned(event.getPlayer().getUniqueId())) {
            return;
        }
        Location from = event.getFrom();
        Location to = event.getTo();
        // Only block coordinates are compared, so a move from x 10.2 to 10.8 stays in block 10 and
        // passes, but one from 10.9 to 11.1 is cancelled.
        if (from.getBlockX() != to.getBlockX() || from.getBlockY() != to.getBlockY() || from.getBlockZ() != to.getBlockZ()) {
            event.setCancelled(true);
        }
    }
}
