/*
 * Draws a random jury for a trial from eligible online players and records each juror's verdict
 * vote on the trial. It can also derive a simple majority verdict from those votes, and each vote
 * is persisted through the trial manager's save.
 */
package fr.welsatec.tribunal.managers;

import fr.welsatec.tribunal.TribunalPlugin;
import fr.welsatec.tribunal.api.models.JuryChoice;
import fr.welsatec.tribunal.api.models.JuryVote;
import fr.welsatec.tribunal.api.models.Trial;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class JuryManager {
    private final TribunalPlugin plugin;

    public JuryManager(TribunalPlugin plugin) {this.plugin = plugin;}

    /**
     * Skips players lacking the jury permission, exempt players, the accused, the plaintiff and
     * the judge. When reputation is enabled, players below the configured minimum (default -9) are
     * also skipped.
     */
    public List<UUID> selectJury(Trial trial) {
        List<Player> eligible = new ArrayList<>();
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (!player.hasPermission("tribunal.jury") || player.hasPermission("tribunal.jury.exempt")) continue;
            if (trial.getDossier().getAccused().equals(player.getUniqueId())) continue;
            if (trial.getDossier().getPlaintiff().equals(player.getUniqueId())) continue;
            if (player.getUniqueId().equals(trial.getJudge())) continue;
            if (plugin.getIntegrationManager().isReputationEnabled()) {
                int score = plugin.getIntegrationManager().getReputation().getScore(player.getUniqueId());
                if (score < plugin.getConfig().getInt("tribunal.jury_min_reputation", -9)) continue;
            }
            eligible.add(player);
        }
        Collections.shuffle(eligible);
        // The jury size is at least 1 and at most the eligible count. Size 5 with 3 eligible gives
        // 3, and zero eligible players yields an empty list.
        int size = Math.min(Math.max(1, plugin.getConfig().getInt("tribunal.jury_size", 5)), eligible.size());
        return eligible.stream().limit(size).map(OfflinePlayer::getUniqueId).toList();
    }

    /**
     * Only seated jurors may vote; others get false and nothing is saved.
     */
    public boolean vote(Player juror, Trial trial, JuryChoice choice) {
        if (!trial.getJury().contains(juror.getUniqueId())) return false;
        trial.putVote(new JuryVote(juror.getUniqueId(), juror.getName(), choice, System.currentTimeMillis()));
        plugin.getTrialManager().save();
        return true;
    }

    /**
     * Returns null on a tie, including when there are no votes at all. Choices other than GUILTY
     * and INNOCENT are not counted. For example, 3 guilty against 2 innocent gives GUILTY.
     */
    public JuryChoice automaticChoice(Trial trial) {
        long guilty = trial.getVotes().values().stream().filter(vote -> vote.getChoice() == JuryChoice.GUILTY).count();
        long innocent = trial.getVotes().values().stream().filter(vote -> vote.getChoice() == JuryChoice.INNOCENT).count();
        if (guilty == innocent) return null;
        return guilty > innocent ? JuryChoice.GUILTY : JuryChoice.INNOCENT;
    }
}
