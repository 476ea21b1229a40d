/*
 * Cancellable Bukkit event pairing a trial with the sentence, the judge and the target player. All
 * four fields are final, so listeners can only read them and toggle the cancelled flag.
 */
package fr.welsatec.tribunal.api.events;

import fr.welsatec.tribunal.api.models.Sentence;
import fr.welsatec.tribunal.api.models.Trial;

import java.util.UUID;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/** Sanction appliquée (avant exécution). */
public class SentenceAppliedEvent extends Event implements Cancellable {

    /**
     * Static so that Bukkit's getHandlerList lookup and getHandlers return the same list.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    private final Trial trial;
    private final Sentence sentence;
    private final UUID judge;
    private final UUID target;

    /**
     * False until a listener calls setCancelled.
     */
    private boolean cancelled;

    public SentenceAppliedEvent(Trial trial, Sentence sentence, UUID judge, UUID target) {
        this.trial = trial; this.sentence = sentence; this.judge = judge; this.target = target;
    }

    public Trial getTrial() { return trial; }
    public Sentence getSentence() { return sentence; }
    public UUID getJudge() { return judge; }
    public UUID getTarget() { return target; }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
