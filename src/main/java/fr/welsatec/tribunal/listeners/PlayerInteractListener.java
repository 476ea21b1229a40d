/*
 * Turns right-clicks on blocks into courtroom actions for the trial that the trial manager returns
 * for the clicking player. A lectern shows that trial's status to a player holding tribunal.judge,
 * and red or green wool casts a jury vote. Other actions, other blocks, or a player with no active
 * trial lead to nothing.
 */
package fr.welsatec.tribunal.listeners;

import fr.welsatec.tribunal.TribunalPlugin;
import fr.welsatec.tribunal.api.models.JuryChoice;
import fr.welsatec.tribunal.api.models.Trial;

import java.util.Map;
import java.util.Optional;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class PlayerInteractListener implements Listener {
    private final TribunalPlugin plugin;

    public PlayerInteractListener(TribunalPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK || event.getClickedBlock() == null) {
            return;
        }
        Block block = event.getClickedBlock();
        Player player = event.getPlayer();
        if (block.getType() == Material.LECTERN && player.hasPermission("tribunal.judge")) {
            plugin.getTrialManager().getActiveTrial(player.getUniqueId()).ifPresent(activeTrial -> plugin.getMessages().send(player, "status.line", Map.of(
                "id", activeTrial.getId(),
                "accused", activeTrial.getDossier().getAccusedName(),
                "plaintiff", activeTrial.getDossier().getPlaintiffName(),
                "status", activeTrial.getStatus().name(),
                "evidence", String.valueOf(activeTrial.getDossier().getWitnessReports().size())
            )));
            // This return ends handling of a judge's lectern click even when there is no active
            // trial.
            return;
        }
        if (block.getType() == Material.RED_WOOL || block.getType() == Material.GREEN_WOOL) {
            Optional<Trial> optional = plugin.getTrialManager().getActiveTrial(player.getUniqueId());
            if (optional.isEmpty()) {
                return;
            }
            Trial trial = optional.get();
            // Red wool maps to guilty, green wool to innocent.
            JuryChoice choice = block.getType() == Material.RED_WOOL ? JuryChoice.GUILTY : JuryChoice.INNOCENT;
            // The click is cancelled and confirmed only when the jury manager accepts the vote, so
            // a refused vote lets the normal block interaction go ahead.
            if (plugin.getJuryManager().vote(player, trial, choice)) {
                event.setCancelled(true);
                plugin.getMessages().send(player, "jury.vote");
            }
        }
    }
}
