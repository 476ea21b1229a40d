/*
 * Applies sentences through the judge's command to trials that judgedTrial left guilty, then
 * checks the accused's inventory, health, location, reputation and messages. Limits come from
 * config and can change mid-test. A refused sentence, whether disabled, misspelled or cancelled by
 * a listener, leaves the previous one in place. Each new sentence replaces the trial's current
 * one, and a pardon takes the accused's most recent sentence first.
 */
package fr.welsatec.tribunal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.welsatec.tribunal.api.events.PardonGrantedEvent;
import fr.welsatec.tribunal.api.events.SentenceAppliedEvent;
import fr.welsatec.tribunal.api.models.Sentence;
import fr.welsatec.tribunal.api.models.SentenceType;
import fr.welsatec.tribunal.api.models.Trial;
import fr.welsatec.tribunal.api.models.TrialStatus;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class SentenceTest extends ServerTestCase {

    /**
     * Totals the amounts in every filled slot; empty slots come back as null and are skipped.
     */
    private int items(Player player) {
        return Arrays.stream(player.getInventory().getContents()).filter(Objects::nonNull).mapToInt(ItemStack::getAmount).sum();
    }

    @Test
    void theJudgeAppliesEachKindOfSentence() {
        Trial trial = judgedTrial();
        Player judith = player("Judith");
        Player carol = player("Carol");
        for (int stack = 0; stack < 3; stack++) carol.getInventory().addItem(new ItemStack(Material.GOLD_INGOT, 64));
        assertEquals(List.of(message("sentence.applied", "type", "PRISON", "value", "5")), run(judith, "tribunal sentence 1 prison 5"));
        assertEquals(List.of(message("sentence.prison", "minutes", "5")), carol.getReceivedMessages());
        assertEquals(TrialStatus.SENTENCED, trial.getStatus());
        assertTrue(plugin.getApi().isImprisoned(carol.getUniqueId()));
        run(judith, "tribunal sentence 1 fine 2");
        // A fine of 2 took 128 ingots, 64 per unit, leaving 64 of the 192.
        assertEquals(64, items(carol));
        run(judith, "tribunal sentence 1 reputation_penalty 7");
        // The guilty verdict already left -20, so a penalty of 7 reaches -27.
        assertEquals(-27, reputation.getApi().getScore(carol.getUniqueId()));
        carol.getReceivedMessages().clear();
        run(judith, "tribunal sentence 1 community_service balayer la place");
        run(judith, "tribunal sentence 1 zone_ban 24");
        // The zone ban reuses the community message key, with its hours as the value.
        assertEquals(List.of(message("sentence.community", "value", "balayer la place"), message("sentence.community", "value", "24")), carol.getReceivedMessages());
        Sentence zoneBan = trial.getSentence().orElseThrow();
        // A zone ban of 24 lasts 24 hours, so 86,400,000 ms lie between applied and expiry.
        assertEquals(24L * 60 * 60 * 1000, zoneBan.getExpiresAt() - zoneBan.getAppliedAt());
        run(judith, "tribunal sentence 1 execution");
        assertEquals(0.0D, carol.getHealth());
        assertEquals(SentenceType.EXECUTION, trial.getSentence().orElseThrow().getType());
    }

    @Test
    void sentencesAreClampedAndDisabledOrCancelledOnesRefused() {
        Trial trial = judgedTrial();
        Player judith = player("Judith");
        Player carol = player("Carol");
        for (int stack = 0; stack < 12; stack++) carol.getInventory().addItem(new ItemStack(Material.GOLD_INGOT, 64));
        run(judith, "tribunal sentence 1 prison 5000");
        // 5000 minutes are cut to 1440.
        assertEquals(List.of(message("sentence.prison", "minutes", "1440")), carol.getReceivedMessages());
        run(judith, "tribunal sentence 1 fine 50");
        // From 768 ingots a fine of 50 leaves 128, so only 640 are taken, ten units of 64.
        assertEquals(128, items(carol));
        run(judith, "tribunal sentence 1 reputation_penalty 60");
        // The penalty of 60 lands at -60, only 40 below the verdict's -20.
        assertEquals(-60, reputation.getApi().getScore(carol.getUniqueId()));
        plugin.getConfig().set("sentences.execution.enabled", false);
        assertEquals(List.of(message("sentence.unavailable")), run(judith, "tribunal sentence 1 execution"));
        // A misspelled type gets the same reply as a disabled one.
        assertEquals(List.of(message("sentence.unavailable")), run(judith, "tribunal sentence 1 prisn 5"));
        events.cancel = SentenceAppliedEvent.class;
        assertEquals(List.of(message("sentence.unavailable")), run(judith, "tribunal sentence 1 community_service x"));
        assertEquals(SentenceType.REPUTATION_PENALTY, trial.getSentence().orElseThrow().getType());
        // Carol's full 20 health shows that the refused execution did nothing.
        assertEquals(20.0D, carol.getHealth());
    }

    @Test
    void aPrisonerSentToTheCellStaysUntilTheTickEndsTheTerm() {
        plugin.getConfig().set("sentences.prison.cell_location", "world,100,64,100");
        judgedTrial();
        Player carol = player("Carol");
        run(player("Judith"), "tribunal sentence 1 prison 5");
        assertEquals("world 100.0 64.0 100.0", carol.getLocation().toString());
        // A move to another block is refused, but a move inside the cell block is allowed, because
        // 100.5 and 100.7 still floor to 100.
        assertFalse(server.move(carol, at(101, 64, 100)));
        assertTrue(server.move(carol, at(100.5, 64, 100.7)));
        assertTrue(server.move(player("Bob"), at(50, 64, 50)));
        // The expiry is forced into the past, then 1200 ticks let the scheduled check release her.
        plugin.getPrisonManager().getTerm(carol.getUniqueId()).orElseThrow().setExpiresAt(System.currentTimeMillis() - 1);
        server.getScheduler().advance(1200);
        assertTrue(plugin.getPrisonManager().getTerm(carol.getUniqueId()).isEmpty());
        assertTrue(server.move(carol, at(101, 64, 100)));
    }

    @Test
    void aPardonLiftsTheLatestSentenceAndItsPrisonTerm() {
        Trial first = judgedTrial();
        Player judith = player("Judith");
        UUID carol = player("Carol").getUniqueId();
        run(judith, "tribunal sentence 1 fine 1");
        Trial second = file(player("Bob"), player("Carol"));
        run(judith, "tribunal start 2");
        run(judith, "tribunal verdict 2 coupable");
        run(judith, "tribunal sentence 2 prison 30");
        // The pardon picks the latest sentence, the prison term of trial 2, and ends that term.
        assertEquals(List.of(message("pardon.success", "player", "Carol")), run(judith, "tribunal pardon Carol"));
        assertTrue(second.getSentence().orElseThrow().isPardoned());
        assertEquals(TrialStatus.PARDONED, second.getStatus());
        assertFalse(plugin.getApi().isImprisoned(carol));
        assertEquals(second, events.last(PardonGrantedEvent.class).getTrial());
        // Two guilty verdicts at -20 each, then +5 from the pardon.
        assertEquals(-40 + 5, reputation.getApi().getScore(carol));
        assertEquals(TrialStatus.SENTENCED, first.getStatus());
        // The next pardon falls to the older sentence of trial 1; once both are pardoned, none is
        // left.
        run(judith, "tribunal pardon Carol");
        assertEquals(TrialStatus.PARDONED, first.getStatus());
        assertEquals(List.of(message("pardon.missing")), run(judith, "tribunal pardon Carol"));
        assertEquals(List.of(message("trial.not-judge")), run(player("Bob"), "tribunal pardon Carol"));
    }
}
