/*
 * Immutable record of a rendered verdict: its kind, the judge who rendered it and that judge's
 * name, an overridden flag and the render time. Trial stores it through setVerdict and returns it
 * wrapped in an Optional, so a trial with no verdict yields an empty Optional.
 */
package fr.welsatec.tribunal.api.models;

import java.util.UUID;

/** Rendered verdict. */
public class Verdict {
    private final VerdictType type;
    private final UUID judge;
    private final String judgeName;
    private final boolean overridden;
    private final long renderedAt;

    public Verdict(VerdictType type, UUID judge, String judgeName, boolean overridden, long renderedAt) {
        this.type = type;
        this.judge = judge;
        this.judgeName = judgeName;
        this.overridden = overridden;
        this.renderedAt = renderedAt;
    }

    public VerdictType getType() { return type; }

    public UUID getJudge() { return judge; }

    public String getJudgeName() { return judgeName; }

    public boolean isOverridden() { return overridden; }

    public long getRenderedAt() { return renderedAt; }
}
