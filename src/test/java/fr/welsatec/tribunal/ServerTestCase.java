package fr.welsatec.tribunal;

import fr.welsatec.tribunal.api.models.Trial;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import stubs.OtherPlugins;

/**
 * Enables Tribunal from its built classes on the stand-in server, beside the stand-ins of the plug-ins it integrates
 * with, as a server loads it.
 */
public abstract class ServerTestCase {
    @TempDir
    protected Path folder;
    protected Server server;
    protected TribunalPlugin plugin;
    protected OtherPlugins.Witness witness;
    protected OtherPlugins.Reputation reputation;
    protected OtherPlugins.BountyBoard bountyBoard;
    protected final Recorder events = new Recorder();

    @BeforeEach
    void startServer() throws Exception {
        start(true);
    }

    /** A new server on the same folder, with or without Witness. */
    protected void start(boolean withWitness) throws Exception {
        server = new Server(folder.toFile());
        witness = new OtherPlugins.Witness();
        reputation = new OtherPlugins.Reputation();
        bountyBoard = new OtherPlugins.BountyBoard();
        List<JavaPlugin> others = new ArrayList<>(List.of(reputation, bountyBoard, new OtherPlugins.ReanimateMC(), new OtherPlugins.Epitaph()));
        if (withWitness) others.add(witness);
        PluginManager plugins = server.getPluginManager();
        for (JavaPlugin other : others) plugins.enablePlugin(plugins.addPlugin(other, other.getClass().getSimpleName()));
        plugin = (TribunalPlugin) plugins.loadPlugin(new File("target/classes"));
        plugins.enablePlugin(plugin);
        plugins.registerEvents(events, plugin);
    }

    /** Disables Tribunal, then starts a new server on the same data. */
    protected void restart() throws Exception {
        server.getPluginManager().disablePlugin(plugin);
        start(true);
    }

    protected Path data(String file) {
        return folder.resolve("Tribunal").resolve(file);
    }

    protected Player join(String name) {
        return server.join(name);
    }

    /** An op: an unelected judge with every permission a judge may have. */
    protected Player judge(String name) {
        Player judge = join(name);
        judge.setOp(true);
        return judge;
    }

    /** What the sender is told while the command runs. */
    protected List<String> run(CommandSender sender, String commandLine) {
        List<String> received = sender instanceof Player player ? player.getReceivedMessages() : server.getConsoleSender().getReceivedMessages();
        received.clear();
        server.dispatchCommand(sender, commandLine);
        return List.copyOf(received);
    }

    /** The messages.yml line for the key, with placeholder names and values in turn. */
    protected String message(String key, String... placeholders) {
        Map<String, String> values = new HashMap<>();
        for (int i = 0; i < placeholders.length; i += 2) values.put(placeholders[i], placeholders[i + 1]);
        return plugin.getMessages().get(key, values);
    }

    protected Location at(double x, double y, double z) {
        return new Location(server.getWorld("world"), x, y, z);
    }

    protected Block block(Material type) {
        Block block = server.getWorld("world").getBlockAt(0, 63, 0);
        block.setType(type);
        return block;
    }

    /** A dossier that the plaintiff files with a report book against the accused. */
    protected Trial file(Player plaintiff, Player accused) {
        plaintiff.getInventory().addItem(witness.reportBook("17"));
        run(plaintiff, "tribunal file " + accused.getName());
        return plugin.getTrialManager().getTrialHistory(plaintiff.getUniqueId(), 1).get(0);
    }

    /** Bob's dossier against Carol, started by the judge Judith with Dave and Erin, the only eligible players, as jury. */
    protected Trial startedTrial() {
        Player judith = judge("Judith");
        Trial trial = file(join("Bob"), join("Carol"));
        join("Dave");
        join("Erin");
        run(judith, "tribunal start " + trial.getId());
        return trial;
    }

    /** The started trial, with both jurors voting guilty and the jury's verdict rendered; what players were told is cleared. */
    protected Trial judgedTrial() {
        Trial trial = startedTrial();
        run(player("Dave"), "tribunal jury coupable");
        run(player("Erin"), "tribunal jury coupable");
        run(player("Judith"), "tribunal verdict " + trial.getId());
        server.getOnlinePlayers().forEach(player -> player.getReceivedMessages().clear());
        return trial;
    }

    protected Player player(String name) {
        return server.getPlayerExact(name);
    }

    /** Hears every event; cancels those of the class set in cancel. */
    public static class Recorder implements Listener {
        public final List<Event> heard = new ArrayList<>();
        public Class<? extends Event> cancel;

        @EventHandler
        public void on(Event event) {
            heard.add(event);
            if (event.getClass() == cancel) ((Cancellable) event).setCancelled(true);
        }

        public <T extends Event> T last(Class<T> type) {
            return heard.stream().filter(type::isInstance).map(type::cast).reduce((first, second) -> second).orElseThrow();
        }
    }
}
