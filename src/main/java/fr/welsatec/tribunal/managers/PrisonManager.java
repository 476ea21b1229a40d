/*
 * Tracks one prison term per player UUID and answers whether a player is still jailed and for how
 * long. imprison replaces any earlier term and teleports the player to the configured cell. pardon
 * only flags a term, and tick later purges pardoned or expired terms; changes are persisted
 * through the trial manager's save.
 */
package fr.welsatec.tribunal.managers;

import fr.welsatec.tribunal.TribunalPlugin;
import fr.welsatec.tribunal.api.models.PrisonTerm;
import fr.welsatec.tribunal.utils.LocationUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PrisonManager {
    private final TribunalPlugin plugin;
    private final Map<UUID, PrisonTerm> terms = new ConcurrentHashMap<>();

    public PrisonManager(TribunalPlugin plugin) {this.plugin = plugin;}

    public void load(Map<UUID, PrisonTerm> loadedTerms) {
        terms.clear();
        terms.putAll(loadedTerms);
    }

    public void imprison(Player player, String trialId, int minutes) {
        long now = System.currentTimeMillis();
        // For example, minutes = 30 sets the end 1,800,000 ms after now.
        PrisonTerm term = new PrisonTerm(player.getUniqueId(), trialId, now, now + minutes * 60L * 1000L);
        terms.put(player.getUniqueId(), term);
        // The teleport happens only if the configured cell string deserializes to a location.
        Location cell = LocationUtil.deserialize(plugin.getConfig().getString("sentences.prison.cell_location"));
        if (cell != null) player.teleport(cell);
        plugin.getTrialManager().save();
    }

    /**
     * Returns false for a missing or already pardoned term. The entry stays in the map until the
     * next tick removes it.
     */
    public boolean pardon(UUID player) {
        PrisonTerm term = terms.get(player);
        if (term == null || term.isPardoned()) return false;
        term.setPardoned(true);
        plugin.getTrialManager().save();
        return true;
    }

    public boolean isImprisoned(UUID player) {
        PrisonTerm term = terms.get(player);
        return term != null && !term.isPardoned() && term.getExpiresAt() > System.currentTimeMillis();
    }

    public long getRemainingSeconds(UUID player) {
        PrisonTerm term = terms.get(player);
        if (term == null || term.isPardoned()) return 0L;
        // Integer division truncates, so 90,500 ms left gives 90, and a term past its end gives 0.
        return Math.max(0L, (term.getExpiresAt() - System.currentTimeMillis()) / 1000L);
    }

    public Optional<PrisonTerm> getTerm(UUID player) {return Optional.ofNullable(terms.get(player));}

    public Map<UUID, PrisonTerm> getTerms() {return new HashMap<>(terms);}

    public void tick() {
        // Removing through the values view deletes the map entries, and save runs only when
        // something was removed.
        boolean changed = terms.values().removeIf(term -> term.isPardoned() || term.getExpiresAt() <= System.currentTimeMillis());
        if (changed) plugin.getTrialManager().save();
    }
}
