package fr.welsatec.tribunal.api.models;

/** Lifecycle states for the tribunal state machine. */
public enum TrialStatus {
    /**
     * Trial keeps this status separate from its free-form phase string.
     */
    DOSSIER_OPEN,
    CONVOCATION,
    IN_PROGRESS,
    DELIBERATION,
    VERDICT_RENDERED,
    SENTENCED,
    PARDONED,
    APPEALED,
    ARCHIVED
}
