/*
 * Stand-in console host (no registry serves a Minecraft server): does the server's part for a plug-in jar on the
 * stand-in Server. It enables the five stand-in plug-ins that Tribunal integrates with, loads and enables the jar
 * (data folder plugins/<name>/ under the folder given, or the working one), then reads one line at a time from
 * standard input and prints what every player and the console receive:
 *
 *   join NAME | op NAME | grant NAME PERMISSION [false] | book NAME REPORT_ID | give NAME MATERIAL AMOUNT
 *   as NAME|console COMMAND LINE | tab NAME|console COMMAND LINE | click NAME MATERIAL | chat NAME MESSAGE
 *   move NAME X Y Z | quit NAME | tick COUNT | stop
 *
 * Blank lines and lines starting with # are skipped. stop, or the end of the input, disables the plug-in.
 */
package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class ConsoleHost {
    private ConsoleHost() {}

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.out.println("usage: java -jar stub-server.jar PLUGIN_JAR [SERVER_FOLDER]");
            return;
        }
        System.setErr(System.out);
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%6$s%n");
        Server server = new Server(new File(args.length > 1 ? args[1] : ".", "plugins"));
        PluginManager plugins = server.getPluginManager();
        OtherPlugins.Witness witness = new OtherPlugins.Witness();
        for (JavaPlugin other : List.of(witness, new OtherPlugins.Reputation(), new OtherPlugins.BountyBoard(), new OtherPlugins.ReanimateMC(), new OtherPlugins.Epitaph())) {
            plugins.enablePlugin(plugins.addPlugin(other, other.getClass().getSimpleName()));
        }
        Plugin plugin = plugins.loadPlugin(new File(args[0]));
        plugins.enablePlugin(plugin);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = input.readLine()) != null && !line.strip().equals("stop"); ) {
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line.strip());
            Map<Player, String> before = states(server);
            try {
                // Only leading spaces go: a trailing one asks tab to complete a new, empty word.
                run(server, witness, line.stripLeading().split(" +", 3));
            } catch (RuntimeException exception) {
                System.out.println("? " + exception);
            }
            printChanges(server, before);
        }
        plugins.disablePlugin(plugin);
        printChanges(server, states(server));
    }

    private static void run(Server server, OtherPlugins.Witness witness, String[] words) {
        if (words[0].equals("tick")) {
            server.getScheduler().advance(Long.parseLong(words[1]));
            return;
        }
        if (words[0].equals("join")) {
            server.join(words[1]);
            return;
        }
        CommandSender sender = "console".equals(words[1]) ? server.getConsoleSender() : server.getPlayerExact(words[1]);
        if (sender == null) throw new IllegalArgumentException(words[1] + " is not online");
        Player player = sender instanceof Player online ? online : null;
        String rest = words.length > 2 ? words[2] : "";
        switch (words[0]) {
            case "op" -> player.setOp(true);
            case "grant" -> player.setPermission(rest.split(" ")[0], !rest.endsWith(" false"));
            case "book" -> player.getInventory().addItem(witness.reportBook(rest));
            case "give" -> player.getInventory().addItem(new ItemStack(Material.valueOf(rest.split(" ")[0]), Integer.parseInt(rest.split(" ")[1].strip())));
            case "as" -> server.dispatchCommand(sender, rest.replaceFirst("^/", ""));
            case "tab" -> System.out.println("  " + server.tabComplete(sender, rest.replaceFirst("^/", "")));
            case "click" -> {
                Location below = player.getLocation().getBlock().getLocation();
                var block = below.getWorld().getBlockAt(below.getBlockX(), below.getBlockY() - 1, below.getBlockZ());
                block.setType(Material.valueOf(rest));
                server.rightClick(player, block);
            }
            case "chat" -> server.chat(player, rest);
            case "move" -> {
                double[] xyz = Arrays.stream(rest.split(" ")).mapToDouble(Double::parseDouble).toArray();
                if (!server.move(player, new Location(player.getLocation().getWorld(), xyz[0], xyz[1], xyz[2]))) System.out.println("  " + player.getName() + " cannot move");
            }
            case "quit" -> server.quit(player);
            default -> System.out.println("? unknown line");
        }
    }

    /** Where each player stands and how they fare, to show what changed. */
    private static Map<Player, String> states(Server server) {
        Map<Player, String> states = new LinkedHashMap<>();
        for (var known : server.getOfflinePlayers()) {
            Player player = (Player) known;
            states.put(player, "at " + player.getLocation() + ", health " + player.getHealth() + (player.isOnline() ? "" : ", offline"));
        }
        return states;
    }

    private static void printChanges(Server server, Map<Player, String> before) {
        print("CONSOLE", server.getConsoleSender().getReceivedMessages());
        states(server).forEach((player, state) -> {
            print(player.getName(), player.getReceivedMessages());
            if (!state.equals(before.get(player))) System.out.println("  " + player.getName() + " is " + state);
        });
    }

    /** Colour codes are dropped: a console shows plain text. */
    private static void print(String name, List<String> messages) {
        messages.forEach(message -> System.out.println("  " + name + " < " + message.replaceAll("§.", "")));
        messages.clear();
    }
}
