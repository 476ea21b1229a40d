/*
 * The two ballot options a juror can record in a vote.
 */
package fr.welsatec.tribunal.api.models;

/** Jury decision. */
public enum JuryChoice {
    GUILTY,
    INNOCENT
}
