/*
 * Reroutes chat from the two parties of an active trial so their lines reach only that trial's
 * participants. The plaintiff's messages are rerouted during the ACCUSATION phase and the
 * accused's during the DEFENSE phase, using message templates.
 */
package fr.welsatec.tribunal.managers;

import fr.welsatec.tribunal.TribunalPlugin;
import fr.welsatec.tribunal.api.models.Trial;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class ChatManager {
    private final TribunalPlugin plugin;

    public ChatManager(TribunalPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Returns true when the message was consumed and rerouted, false to let normal chat proceed.
     * The restriction is on unless the config turns it off. Players without an active trial, in
     * other phases, or in another role get false.
     */
    public boolean handleTrialChat(Player player, String message) {
        if (!plugin.getConfig().getBoolean("tribunal.restrict_chat_during_trial", true)) return false;
        var optional = plugin.getTrialManager().getActiveTrial(player.getUniqueId());
        if (optional.isEmpty()) return false;
        Trial trial = optional.get();
        String phase = trial.getPhase();
        if ("ACCUSATION".equalsIgnoreCase(phase) && trial.getDossier().getPlaintiff().equals(player.getUniqueId())) {
            broadcast(trial, plugin.getMessages().get("trial.chat-accusation", Map.of("player", player.getName(), "message", message)));
            return true;
        }
        if ("DEFENSE".equalsIgnoreCase(phase) && trial.getDossier().getAccused().equals(player.getUniqueId())) {
            broadcast(trial, plugin.getMessages().get("trial.chat-defense", Map.of("player", player.getName(), "message", message)));
            return true;
        }
        return false;
    }

    /**
     * Recipients are online players for whom the trial's involves check passes, so offline
     * participants miss the line.
     */
    public void broadcast(Trial trial, String message) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (trial.involves(player.getUniqueId())) player.sendMessage(message);
        }
    }
}
