package fr.welsatec.tribunal.api.models;

/** Sentence kinds a judge can apply. */
public enum SentenceType {
    /**
     * A Sentence holds exactly one of these kinds, never a combination.
     */
    PRISON,
    FINE,
    ZONE_BAN,
    REPUTATION_PENALTY,
    EXECUTION,
    COMMUNITY_SERVICE
}
