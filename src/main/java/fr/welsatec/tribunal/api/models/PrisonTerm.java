/*
 * Tracks one player's imprisonment linked to a trial id. The player, trial and start are fixed,
 * while the expiry can be moved and the term marked pardoned afterwards.
 */
package fr.welsatec.tribunal.api.models;

import java.util.UUID;

/** A prison term served by a player. */
public class PrisonTerm {
    private final UUID player;
    private final String trialId;
    private final long startedAt;
    private long expiresAt;
    /**
     * Starts false because the constructor leaves it unset; only setPardoned changes it.
     */
    private boolean pardoned;

    public PrisonTerm(UUID player, String trialId, long startedAt, long expiresAt) {
        this.player = player;
        this.trialId = trialId;
        this.startedAt = startedAt;
        this.expiresAt = expiresAt;
    }

    public UUID getPlayer() { return player; }

    public String getTrialId() { return trialId; }

    public long getStartedAt() { return startedAt; }

    public long getExpiresAt() { return expiresAt; }

    /**
     * The new expiry is not compared with startedAt, so any value is stored as given.
     */
    public void setExpiresAt(long expiresAt) { this.expiresAt = expiresAt; }

    public boolean isPardoned() { return pardoned; }

    public void setPardoned(boolean pardoned) { this.pardoned = pardoned; }
}
