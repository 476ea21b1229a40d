/*
 * Mutable aggregate for one trial, holding the fixed dossier plus status, phase, judge, jury,
 * votes, verdict, sentence and appeal flag. Every setter, and putVote, calls touch(), so updatedAt
 * becomes the current time on each change. The constructor stores its updatedAt argument
 * unchanged. Jury and votes are exposed only as unmodifiable views, so they change only through
 * setJury and putVote. No status or phase transition is checked here.
 */
package fr.welsatec.tribunal.api.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/** Mutable trial aggregate. */
public class Trial {

    private final String id;
    private final TrialDossier dossier;
    private TrialStatus status;
    private UUID judge;
    private String judgeName;
    /**
     * Keeps the order given to setJury; duplicates are not removed.
     */
    private final List<UUID> jury = new ArrayList<>();
    /**
     * One entry per juror UUID. LinkedHashMap keeps first-vote order, and a revote replaces the
     * value without moving its position.
     */
    private final Map<UUID, JuryVote> votes = new LinkedHashMap<>();
    private Verdict verdict;
    private Sentence sentence;
    /**
     * A free string starting at CONVOCATION, set independently of status, which the constructor
     * receives separately.
     */
    private String phase = "CONVOCATION";
    /**
     * Zero until setStartedAt is called.
     */
    private long startedAt;
    private long updatedAt;
    private boolean appealed;

    public Trial(String id, TrialDossier dossier, TrialStatus status, long updatedAt) {
        this.id = id;
        this.dossier = dossier;
        this.status = status;
        this.updatedAt = updatedAt;
    }

    public String getId() { return id; }

    public TrialDossier getDossier() { return dossier; }

    public TrialStatus getStatus() { return status; }

    public void setStatus(TrialStatus status) { this.status = status; touch(); }

    public UUID getJudge() { return judge; }

    public void setJudge(UUID judge, String judgeName) {
        this.judge = judge;
        this.judgeName = judgeName;
        touch();
    }

    public String getJudgeName() { return judgeName; }

    /**
     * The view is live: it shows later setJury changes but rejects writes.
     */
    public List<UUID> getJury() { return Collections.unmodifiableList(jury); }

    /**
     * Clears first, then copies the elements, so later edits to the caller's list do not reach the
     * jury; a null list leaves the jury empty and throws from addAll.
     */
    public void setJury(List<UUID> jurors) { jury.clear(); jury.addAll(jurors); touch(); }

    public Map<UUID, JuryVote> getVotes() { return Collections.unmodifiableMap(votes); }

    public void putVote(JuryVote vote) { votes.put(vote.getJuror(), vote); touch(); }

    public Optional<Verdict> getVerdict() { return Optional.ofNullable(verdict); }

    public void setVerdict(Verdict verdict) { this.verdict = verdict; touch(); }

    public Optional<Sentence> getSentence() { return Optional.ofNullable(sentence); }

    public void setSentence(Sentence sentence) { this.sentence = sentence; touch(); }

    public String getPhase() { return phase; }

    public void setPhase(String phase) { this.phase = phase; touch(); }

    public long getStartedAt() { return startedAt; }

    public void setStartedAt(long startedAt) { this.startedAt = startedAt; touch(); }

    public long getUpdatedAt() { return updatedAt; }

    public boolean isAppealed() { return appealed; }

    public void setAppealed(boolean appealed) { this.appealed = appealed; touch(); }

    /** True if the player is the accused, the plaintiff, the judge or a juror of this trial. */
    public boolean involves(UUID player) {
        // Written as player.equals(judge), so an unassigned null judge simply fails to match; a
        // null player throws there instead.
        return dossier.getAccused().equals(player)
                || dossier.getPlaintiff().equals(player)
                || player.equals(judge)
                || jury.contains(player);
    }

    /**
     * Uses wall-clock milliseconds, so updatedAt follows any adjustment of the system clock.
     */
    private void touch() {
        this.updatedAt = System.currentTimeMillis();
    }
}
