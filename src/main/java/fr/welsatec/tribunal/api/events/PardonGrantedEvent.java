/*
 * Bukkit event for a pardon, carrying the trial, the judge, the pardoned player and the original
 * sentence; unlike the other four tribunal events here it cannot be cancelled.
 */
package fr.welsatec.tribunal.api.events;

import fr.welsatec.tribunal.api.models.Sentence;
import fr.welsatec.tribunal.api.models.Trial;

import java.util.UUID;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/** Grâce accordée. */
public class PardonGrantedEvent extends Event {

    /**
     * Shared by every instance and exposed through both getters, as Bukkit handler registration
     * requires.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    private final Trial trial;
    private final UUID judge;
    private final UUID pardoned;
    private final Sentence originalSentence;

    public PardonGrantedEvent(Trial trial, UUID judge, UUID pardoned, Sentence originalSentence) {
        this.trial = trial; this.judge = judge; this.pardoned = pardoned; this.originalSentence = originalSentence;
    }

    public Trial getTrial() { return trial; }
    public UUID getJudge() { return judge; }
    public UUID getPardoned() { return pardoned; }
    public Sentence getOriginalSentence() { return originalSentence; }

    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
