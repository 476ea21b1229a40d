package fr.welsatec.tribunal.listeners;

import fr.welsatec.tribunal.TribunalPlugin;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class PlayerChatListener implements Listener {
    private final TribunalPlugin plugin;

    public PlayerChatListener(TribunalPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * A message that went to the trial's participants is kept out of the normal chat.
     */
    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        if (plugin.getChatManager().handleTrialChat(event.getPlayer(), event.getMessage())) {
            event.setCancelled(true);
        }
    }
}
