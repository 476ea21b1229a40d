/*
 * Records the sentence a judge applied: its kind, a value string, the applying judge and the apply
 * and expiry times. Kind, value, judge and apply time are fixed. Expiry and the pardon flag stay
 * mutable, as in PrisonTerm.
 */
package fr.welsatec.tribunal.api.models;

import java.util.UUID;

/** Judge sentence application. */
public class Sentence {
    private final SentenceType type;
    /**
     * Kept as text for every SentenceType, so how to read it depends on the type; nothing here
     * parses or validates it.
     */
    private final String value;
    private final UUID judge;
    private final String judgeName;
    private final long appliedAt;
    private long expiresAt;
    /**
     * Defaults to false. Setting it leaves expiresAt unchanged, which has its own setter.
     */
    private boolean pardoned;

    public Sentence(SentenceType type, String value, UUID judge, String judgeName,
                    long appliedAt, long expiresAt) {
        this.type = type;
        this.value = value;
        this.judge = judge;
        this.judgeName = judgeName;
        this.appliedAt = appliedAt;
        this.expiresAt = expiresAt;
    }

    public SentenceType getType() { return type; }

    public String getValue() { return value; }

    public UUID getJudge() { return judge; }

    public String getJudgeName() { return judgeName; }

    public long getAppliedAt() { return appliedAt; }

    public long getExpiresAt() { return expiresAt; }

    public void setExpiresAt(long expiresAt) { this.expiresAt = expiresAt; }

    public boolean isPardoned() { return pardoned; }

    public void setPardoned(boolean pardoned) { this.pardoned = pardoned; }
}
