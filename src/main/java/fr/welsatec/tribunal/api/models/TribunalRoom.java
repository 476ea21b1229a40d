/*
 * Describes a named courtroom by four Bukkit locations: center, judge podium, accused podium and
 * jury bench. Because Location is mutable, each one is cloned when stored and again when returned,
 * so callers cannot shift the stored positions. Null locations are allowed and stay null.
 * getRawCenter is the one getter that hands out the stored object instead of a copy.
 */
package fr.welsatec.tribunal.api.models;

import org.bukkit.Location;

/** Tribunal room definition. */
public class TribunalRoom {

    private final String id;
    private final String name;
    private final Location center;
    private final Location judgePodium;
    private final Location accusedPodium;
    private final Location juryBench;

    public TribunalRoom(String id,
                        String name,
                        Location center,
                        Location judgePodium,
                        Location accusedPodium,
                        Location juryBench) {
        this.id = id;
        this.name = name;
        // Cloning here detaches the room from the caller's Location, which the caller may still
        // change afterwards.
        this.center = center == null ? null : center.clone();
        this.judgePodium = judgePodium == null ? null : judgePodium.clone();
        this.accusedPodium = accusedPodium == null ? null : accusedPodium.clone();
        this.juryBench = juryBench == null ? null : juryBench.clone();
    }

    public String getId() { return id; }

    public String getName() { return name; }

    /**
     * Each call returns a fresh copy that the caller may modify; it is null when the room was
     * built without a center.
     */
    public Location getCenter() { return center == null ? null : center.clone(); }

    /** Direct center reference, not a copy (caller must not mutate). */
    public Location getRawCenter() { return center; }

    public Location getJudgePodium() { return judgePodium == null ? null : judgePodium.clone(); }

    public Location getAccusedPodium() { return accusedPodium == null ? null : accusedPodium.clone(); }

    public Location getJuryBench() { return juryBench == null ? null : juryBench.clone(); }
}
