/*
 * Keeps elected judges with expiring mandates and runs a timed election. startElection resets
 * candidates and votes and sets a deadline, players register through addCandidate, and they vote
 * while it is open. closeElection tallies the votes, grants mandates to the top candidates, clears
 * the round and persists through the trial manager's save. The judges map is filled from storage
 * by load and copied out for saving.
 */
package fr.welsatec.tribunal.managers;

import fr.welsatec.tribunal.TribunalPlugin;
import fr.welsatec.tribunal.api.models.JudgeMandate;

import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public class ElectionManager {
    private final TribunalPlugin plugin;
    private final Map<UUID, JudgeMandate> judges = new ConcurrentHashMap<>();
    private final Map<UUID, String> candidates = new ConcurrentHashMap<>();
    private final Map<UUID, UUID> votes = new ConcurrentHashMap<>();
    /**
     * Epoch milliseconds; 0 after closing, so isElectionOpen reports false until the next start.
     */
    private long electionEndsAt;

    public ElectionManager(TribunalPlugin plugin) {this.plugin = plugin;}

    public void load(Map<UUID, JudgeMandate> loadedJudges) {
        judges.clear();
        judges.putAll(loadedJudges);
    }

    public void startElection(long hours) {
        candidates.clear();
        votes.clear();
        // For example, hours = 2 adds 7,200,000 ms.
        electionEndsAt = System.currentTimeMillis() + hours * 60L * 60L * 1000L;
    }

    public boolean isElectionOpen() {return electionEndsAt > System.currentTimeMillis();}

    public void addCandidate(Player player) {candidates.put(player.getUniqueId(), player.getName());}

    /**
     * Only registered candidates can receive votes, and only while an election is open. A later vote
     * from the same voter replaces the earlier one.
     */
    public boolean vote(Player voter, UUID candidate) {
        if (!isElectionOpen() || !candidates.containsKey(candidate)) return false;
        votes.put(voter.getUniqueId(), candidate);
        return true;
    }

    /**
     * Only candidates with at least one vote get a mandate, and a judgeCount below 1 counts as 1.
     * With no votes no judge is added. Earlier judges stay, and a re-elected one gets fresh start
     * and end times.
     */
    public void closeElection(int judgeCount) {
        Map<UUID, Long> counts = new HashMap<>();
        for (UUID candidate : votes.values()) counts.merge(candidate, 1L, Long::sum);
        long now = System.currentTimeMillis();
        // Mandate length is at least one day; the default 14 days adds 1,209,600,000 ms.
        long expires = now + Math.max(1, plugin.getConfig().getLong("tribunal.judge_mandate_days", 14)) * 24L * 60L * 60L * 1000L;
        counts.entrySet().stream()
                .sorted(Map.Entry.<UUID, Long>comparingByValue(Comparator.reverseOrder()))
                .limit(Math.max(1, judgeCount))
                .forEach(entry -> judges.put(entry.getKey(), new JudgeMandate(entry.getKey(), candidates.getOrDefault(entry.getKey(), entry.getKey().toString()), now, expires)));
        candidates.clear();
        votes.clear();
        electionEndsAt = 0L;
        plugin.getTrialManager().save();
    }

    public boolean dismiss(UUID judge) {
        boolean removed = judges.remove(judge) != null;
        if (removed) plugin.getTrialManager().save();
        return removed;
    }

    /**
     * Expired mandates stay in the map but no longer count here.
     */
    public boolean isJudge(UUID player) {
        JudgeMandate mandate = judges.get(player);
        return mandate != null && mandate.getExpiresAt() > System.currentTimeMillis();
    }

    /**
     * Matching ignores case, and when names repeat the first match found wins.
     */
    public Optional<UUID> findCandidateByName(String name) {
        return candidates.entrySet().stream()
                .filter(entry -> entry.getValue().equalsIgnoreCase(name))
                .map(Map.Entry::getKey)
                .findFirst();
    }

    public Map<UUID, JudgeMandate> getJudges() {return new LinkedHashMap<>(judges);}

    /**
     * Lists every stored mandate, expired ones included.
     */
    public String judgeNames() {return String.join(", ", judges.values().stream().map(JudgeMandate::getJudgeName).toList());}
}
