package fr.welsatec.tribunal.utils;

import fr.welsatec.tribunal.TribunalPlugin;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;

/** Player-facing text, read from messages.yml. */
public class MessageUtil {
    private final TribunalPlugin plugin;
    private YamlConfiguration messages;

    public MessageUtil(TribunalPlugin plugin) {
        this.plugin = plugin;
        reload();
    }

    /**
     * Reads messages.yml from the data folder; a key that the file lacks is read from the jar's copy.
     */
    public void reload() {
        messages = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "messages.yml"));
        messages.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(plugin.getResource("messages.yml"), StandardCharsets.UTF_8)));
    }

    public void send(CommandSender sender, String key) {
        send(sender, key, Map.of());
    }

    public void send(CommandSender sender, String key, Map<String, String> placeholders) {
        sender.sendMessage(get(key, placeholders));
    }

    /**
     * "&" colour codes become colours before the {placeholders} are filled, so a player's own text keeps its "&". A
     * key missing everywhere is answered with the key itself.
     */
    public String get(String key, Map<String, String> placeholders) {
        String text = messages.getString(key, key).replaceAll("&([0-9a-fk-orA-FK-OR])", "§$1");
        for (Map.Entry<String, String> placeholder : placeholders.entrySet()) {
            text = text.replace("{" + placeholder.getKey() + "}", placeholder.getValue());
        }
        return text;
    }
}
