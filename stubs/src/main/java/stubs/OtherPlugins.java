/*
 * Stand-ins for the five plug-ins that Tribunal's IntegrationManager looks up by name (none is served by a
 * registry): small working ones, each enabled by the console host. Reputation and BountyBoard offer, through
 * getApi(), the methods that Tribunal calls on them by reflection, and print each change they make.
 */
package stubs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

public final class OtherPlugins {
    private OtherPlugins() {}

    private static String nameOf(UUID player) { return Bukkit.getOfflinePlayer(player).getName(); }

    /** Writes report books: a written book whose data holds its report id under the Witness namespace. */
    public static class Witness extends JavaPlugin {
        public ItemStack reportBook(String reportId) {
            ItemStack book = new ItemStack(Material.WRITTEN_BOOK, 1);
            book.getItemMeta().getPersistentDataContainer().set(new NamespacedKey(this, "report_id"), PersistentDataType.STRING, reportId);
            return book;
        }
    }

    /** Keeps a score per player, 0 to begin with. */
    public static class Reputation extends JavaPlugin {
        private final Api api = new Api();

        public Api getApi() { return api; }

        public class Api {
            private final Map<UUID, Integer> scores = new HashMap<>();

            public void addPoints(UUID player, int points, String reason) {
                int score = scores.merge(player, points, Integer::sum);
                getLogger().info(nameOf(player) + " " + (points >= 0 ? "+" : "") + points + " (" + reason + "), score " + score);
            }

            public int getScore(UUID player) { return scores.getOrDefault(player, 0); }
        }
    }

    /** Keeps the bounties placed, one per poster and target, with their reward. */
    public static class BountyBoard extends JavaPlugin {
        private final Api api = new Api();

        public Api getApi() { return api; }

        public class Api {
            private final Map<List<UUID>, List<ItemStack>> bounties = new HashMap<>();

            public void placeBounty(UUID poster, UUID target, List<ItemStack> reward) {
                bounties.put(List.of(poster, target), new ArrayList<>(reward));
                getLogger().info("Bounty placed on " + nameOf(target) + ": " + reward.stream().mapToInt(ItemStack::getAmount).sum() + " items");
            }

            public boolean cancelBounty(UUID poster, UUID target) {
                boolean cancelled = bounties.remove(List.of(poster, target)) != null;
                if (cancelled) getLogger().info("Bounty by " + nameOf(poster) + " on " + nameOf(target) + " cancelled");
                return cancelled;
            }

            /** The targets that some bounty is placed on. */
            public List<UUID> getTargets() { return bounties.keySet().stream().map(key -> key.get(1)).toList(); }
        }
    }

    /** Present and enabled; Tribunal executes through its own code. */
    public static class ReanimateMC extends JavaPlugin {
    }

    /** Present and enabled; Tribunal only detects it. */
    public static class Epitaph extends JavaPlugin {
    }
}
