/*
 * Stand-in for the Bukkit API (no registry serves it): loads plug-ins from their jar or class folder through their
 * plugin.yml, enables and disables them, keeps their commands and permission defaults, and hands each event to every
 * @EventHandler method of the registered listeners that takes it.
 */
package org.bukkit.plugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {
    private final Server server;
    private final File pluginsFolder;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Map<Listener, Plugin> listeners = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();

    public PluginManager(Server server, File pluginsFolder) {
        this.server = server;
        this.pluginsFolder = pluginsFolder;
    }

    /** Reads plugin.yml from the jar or folder: its main class is built, its commands and permissions declared. */
    @SuppressWarnings("unchecked")
    public Plugin loadPlugin(File file) throws IOException, ReflectiveOperationException {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        ((Map<String, Object>) description.getOrDefault("commands", Map.of())).keySet().forEach(name -> commands.put(name, new PluginCommand(plugin)));
        ((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of())).forEach((name, permission) -> permissionDefaults.put(name, String.valueOf(permission.get("default"))));
        return addPlugin(plugin, (String) description.get("name"));
    }

    /** Adds a plug-in built by the caller, with its data folder in the plug-ins folder. */
    public JavaPlugin addPlugin(JavaPlugin plugin, String name) {
        plugin.init(server, name, new File(pluginsFolder, name));
        plugins.put(name, plugin);
        return plugin;
    }

    public Plugin getPlugin(String name) { return plugins.get(name); }

    public void enablePlugin(Plugin plugin) { ((JavaPlugin) plugin).setEnabled(true); }

    /** As on a real server, a disabled plug-in's tasks are cancelled and its listeners hear nothing more. */
    public void disablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(false);
        server.getScheduler().cancelTasks(plugin);
        listeners.values().removeIf(owner -> owner == plugin);
    }

    public PluginCommand getPluginCommand(String name) { return commands.get(name); }

    /** "true", "false", "op" or "not op"; "null" for a permission that no plugin.yml declares. */
    public String getPermissionDefault(String permission) { return permissionDefaults.getOrDefault(permission, "null"); }

    public void registerEvents(Listener listener, Plugin plugin) { listeners.put(listener, plugin); }

    /** A listener that throws is logged and the others still hear the event, as on a real server. */
    public void callEvent(Event event) {
        for (Listener listener : List.copyOf(listeners.keySet())) {
            for (Method method : listener.getClass().getMethods()) {
                if (!method.isAnnotationPresent(EventHandler.class) || !method.getParameterTypes()[0].isInstance(event)) continue;
                try {
                    method.invoke(listener, event);
                } catch (IllegalAccessException | InvocationTargetException exception) {
                    Logger.getLogger("Server").log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName(), exception);
                }
            }
        }
    }
}
