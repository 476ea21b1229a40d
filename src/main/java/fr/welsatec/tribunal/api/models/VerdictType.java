package fr.welsatec.tribunal.api.models;

/** Final judgment categories. */
public enum VerdictType {
    /**
     * HUNG and CONTUMACE have no matching JuryChoice; only GUILTY and INNOCENT do.
     */
    GUILTY,
    INNOCENT,
    HUNG,
    CONTUMACE
}
