/*
 * Records a judge's sentence on a trial and carries out its effect on the accused. apply checks
 * that the sentence type is enabled and computes its end time. It then fires a cancellable event,
 * marks the trial SENTENCED, applies the effect and saves through the trial manager.
 */
package fr.welsatec.tribunal.managers;

import fr.welsatec.tribunal.TribunalPlugin;
import fr.welsatec.tribunal.api.events.SentenceAppliedEvent;
import fr.welsatec.tribunal.api.models.Sentence;
import fr.welsatec.tribunal.api.models.SentenceType;
import fr.welsatec.tribunal.api.models.Trial;
import fr.welsatec.tribunal.api.models.TrialStatus;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class SentenceManager {
    private final TribunalPlugin plugin;

    public SentenceManager(TribunalPlugin plugin) {this.plugin = plugin;}

    /**
     * Returns false if the type is disabled or the event is cancelled, and in both cases the trial
     * is left unchanged. The enable key is built from the type name, so REPUTATION_PENALTY reads
     * sentences.reputation_penalty.enabled, which defaults to off.
     */
    public boolean apply(Player judge, Trial trial, SentenceType type, String value) {
        if (!plugin.getConfig().getBoolean("sentences." + type.name().toLowerCase() + ".enabled", false)) return false;
        long now = System.currentTimeMillis();
        long expiresAt = computeExpiration(type, value, now);
        Sentence sentence = new Sentence(type, value == null ? "" : value, judge.getUniqueId(), judge.getName(), now, expiresAt);
        SentenceAppliedEvent event = new SentenceAppliedEvent(trial, sentence, judge.getUniqueId(), trial.getDossier().getAccused());
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return false;

        trial.setSentence(sentence);
        trial.setStatus(TrialStatus.SENTENCED);
        applyEffects(trial, sentence);
        plugin.getTrialManager().save();
        return true;
    }

    /**
     * Bukkit.getPlayer is null for an offline accused, so most effects are skipped then. The
     * reputation penalty is the exception, as it works on the UUID.
     */
    private void applyEffects(Trial trial, Sentence sentence) {
        Player accused = Bukkit.getPlayer(trial.getDossier().getAccused());

        switch (sentence.getType()) {
            case PRISON -> {
                // Uses the same parsing and cap as computeExpiration, so the prison term matches
                // the stored sentence length.
                int minutes = parsePositive(sentence.getValue(), 10);
                int max = plugin.getConfig().getInt("sentences.prison.max_duration_minutes", 1440);
                minutes = Math.min(minutes, max);
                if (accused != null) {
                    plugin.getPrisonManager().imprison(accused, trial.getId(), minutes);
                    plugin.getMessages().send(accused, "sentence.prison", Map.of("minutes", String.valueOf(minutes)));
                }
            }
            case FINE -> {
                if (accused != null) {
                    int stacks = Math.min(parsePositive(sentence.getValue(), 1), plugin.getConfig().getInt("sentences.fine.max_stacks", 10));
                    int removed = removeFineItems(accused, stacks);
                    plugin.getMessages().send(accused, "sentence.fine", Map.of("items", String.valueOf(removed)));
                }
            }
            case REPUTATION_PENALTY -> {
                if (plugin.getIntegrationManager().isReputationEnabled()) {
                    int max = plugin.getConfig().getInt("sentences.reputation_penalty.max_additional_penalty", 40);
                    int penalty = Math.min(parsePositive(sentence.getValue(), 5), max);
                    // The penalty is passed as a negative amount. For example, value "60" with max
                    // 40 removes 40 points.
                    plugin.getIntegrationManager().getReputation().addPoints(trial.getDossier().getAccused(), -penalty, "Sentence Tribunal");
                }
            }
            case EXECUTION -> {
                if (accused != null) {
                    if (plugin.getIntegrationManager().isReanimateEnabled()) {
                        plugin.getIntegrationManager().getReanimateMC().judicialExecution(accused);
                    } else {
                        // Without the ReanimateMC integration the accused is killed directly by
                        // setting health to zero.
                        accused.setHealth(0.0D);
                    }
                }
            }
            case COMMUNITY_SERVICE, ZONE_BAN -> {
                if (accused != null) {
                    plugin.getMessages().send(accused, "sentence.community", Map.of("value", sentence.getValue()));
                }
            }
            default -> {}
        }
    }

    /**
     * Only PRISON and ZONE_BAN expire, and other types return 0. Prison "30" under the 1440 cap
     * gives now + 1,800,000 ms, while zone ban "200" is capped to 168 hours.
     */
    private long computeExpiration(SentenceType type, String value, long now) {
        return switch (type) {
            case PRISON -> now + Math.min(parsePositive(value, 10), plugin.getConfig().getInt("sentences.prison.max_duration_minutes", 1440)) * 60L * 1000L;
            case ZONE_BAN -> now + Math.min(parsePositive(value, 1), plugin.getConfig().getInt("sentences.zone_ban.max_duration_hours", 168)) * 60L * 60L * 1000L;
            default -> 0L;
        };
    }

    // Takes up to stacks * 64 items from the inventory, in slot order
    private int removeFineItems(Player player, int stacks) {
        // For example, stacks = 2 allows 128 items, so slots holding 64, 32 and 64 give up 64, 32
        // and then 32.
        int maxItems = stacks * 64;
        int removed = 0;
        for (ItemStack item : player.getInventory().getContents()) {
            if (item == null || item.getType() == Material.AIR || removed >= maxItems) continue;
            int take = Math.min(item.getAmount(), maxItems - removed);
            item.setAmount(item.getAmount() - take);
            removed += take;
        }
        player.updateInventory();
        return removed;
    }

    /**
     * Bad or null input returns the fallback, because parseInt throws NumberFormatException. Zero
     * or negative numbers become 1, so "abc" gives the fallback and "-3" gives 1.
     */
    private int parsePositive(String value, int fallback) {
        try {
            return Math.max(1, Integer.parseInt(value));
        } catch (RuntimeException exception) {
            return fallback;
        }
    }
}
