/*
 * Holds one elected judge's id and name together with the election and expiry times, all fixed at
 * construction. Nothing here checks that the expiry comes after the election or that any value is
 * non-null.
 */
package fr.welsatec.tribunal.api.models;

import java.util.UUID;

/** Judge mandate: elected judge, election and expiry timestamps. */
public class JudgeMandate {
    private final UUID judge;
    private final String judgeName;
    private final long electedAt;
    private final long expiresAt;

    public JudgeMandate(UUID judge, String judgeName, long electedAt, long expiresAt) {
        this.judge = judge;
        this.judgeName = judgeName;
        this.electedAt = electedAt;
        this.expiresAt = expiresAt;
    }

    public UUID getJudge() { return judge; }

    public String getJudgeName() { return judgeName; }

    public long getElectedAt() { return electedAt; }

    public long getExpiresAt() { return expiresAt; }
}
