/*
 * Renders verdicts and files appeals on trials built by the shared helpers. It checks the
 * broadcast, the stored verdict, the fired events and the effects on reputation and bounties. A
 * judge may render the jury's own result freely but needs the override permission to name another,
 * and listeners may cancel verdicts and appeals. Only the accused may appeal, once, inside a
 * window read from config at appeal time.
 */
package fr.welsatec.tribunal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.welsatec.tribunal.api.events.AppealFiledEvent;
import fr.welsatec.tribunal.api.events.VerdictRenderedEvent;
import fr.welsatec.tribunal.api.models.Trial;
import fr.welsatec.tribunal.api.models.TrialStatus;
import fr.welsatec.tribunal.api.models.Verdict;
import fr.welsatec.tribunal.api.models.VerdictType;

import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class VerdictTest extends ServerTestCase {

    @Test
    void theJudgeRendersTheJurysVerdictToEveryone() {
        Trial trial = startedTrial();
        UUID bob = player("Bob").getUniqueId();
        UUID carol = player("Carol").getUniqueId();
        // Bob places a bounty on Carol so that the guilty verdict can be seen clearing it.
        bountyBoard.getApi().placeBounty(bob, carol, List.of());
        Player otto = join("Otto");
        run(player("Dave"), "tribunal jury coupable");
        run(player("Erin"), "tribunal jury coupable");
        // With no type given, the judge renders the jury's result, here GUILTY from two guilty
        // votes.
        run(player("Judith"), "tribunal verdict 1");
        assertEquals(List.of(message("verdict.rendered", "id", "1", "verdict", "GUILTY")), otto.getReceivedMessages());
        assertEquals(VerdictType.GUILTY, trial.getVerdict().orElseThrow().getType());
        assertEquals(TrialStatus.VERDICT_RENDERED, trial.getStatus());
        assertFalse(events.last(VerdictRenderedEvent.class).wasOverridden());
        assertEquals(-20, reputation.getApi().getScore(carol));
        assertTrue(bountyBoard.getApi().getTargets().isEmpty());
    }

    @Test
    void aVerdictOtherThanTheJurysNeedsOverrideAndAListenerMayCancelIt() {
        Trial trial = startedTrial();
        Player judith = player("Judith");
        judith.setPermission("tribunal.judge.override", false);
        run(player("Dave"), "tribunal jury coupable");
        run(player("Erin"), "tribunal jury innocent");
        // A split 1 to 1 vote gives HUNG, and without override any other verdict is refused with
        // the jury's result shown.
        assertEquals(List.of(message("verdict.override-needed", "verdict", "HUNG")), run(judith, "tribunal verdict 1 innocent"));
        events.cancel = VerdictRenderedEvent.class;
        run(judith, "tribunal verdict 1 NULS");
        // The cancelled event leaves the trial with no verdict at all.
        assertTrue(trial.getVerdict().isEmpty());
        events.cancel = null;
        judith.setPermission("tribunal.judge.override", true);
        run(judith, "tribunal verdict 1 INNOCENT");
        Verdict verdict = trial.getVerdict().orElseThrow();
        assertEquals(VerdictType.INNOCENT, verdict.getType());
        assertTrue(verdict.isOverridden());
        // An innocent verdict gives Carol +10, against -20 for guilty.
        assertEquals(10, reputation.getApi().getScore(player("Carol").getUniqueId()));
        assertEquals(List.of(message("trial.not-judge")), run(player("Dave"), "tribunal verdict 1"));
    }

    @Test
    void theAccusedAppealsOnce() {
        Trial trial = judgedTrial();
        // Bob is the plaintiff, not the accused, so he is denied.
        assertEquals(List.of(message("appeal.denied")), run(player("Bob"), "tribunal appeal 1"));
        assertEquals(List.of(message("appeal.filed", "id", "1")), run(player("Carol"), "tribunal appeal 1"));
        assertEquals(TrialStatus.APPEALED, trial.getStatus());
        assertTrue(trial.isAppealed());
        // The deadline is 48 hours after the verdict, which is 172,800,000 ms.
        assertEquals(trial.getVerdict().orElseThrow().getRenderedAt() + 48L * 60 * 60 * 1000, events.last(AppealFiledEvent.class).getAppealDeadline());
        assertEquals(List.of(message("appeal.denied")), run(player("Carol"), "tribunal appeal 1"));
    }

    @Test
    void noAppealBeforeAVerdictAfterTheWindowOrWhenCancelled() throws InterruptedException {
        Trial trial = startedTrial();
        Player carol = player("Carol");
        assertEquals(List.of(message("appeal.denied")), run(carol, "tribunal appeal 1"));
        run(player("Judith"), "tribunal verdict 1");
        plugin.getConfig().set("tribunal.appeal_window_hours", 0);
        // A 0-hour window closes at the verdict time itself; the 5 ms pause makes sure the clock
        // has moved past it.
        Thread.sleep(5);
        assertEquals(List.of(message("appeal.denied")), run(carol, "tribunal appeal 1"));
        // The window is read when the appeal is made, so raising it reopens the window and leaves
        // the cancel as the cause of refusal.
        plugin.getConfig().set("tribunal.appeal_window_hours", 1);
        events.cancel = AppealFiledEvent.class;
        assertEquals(List.of(message("appeal.denied")), run(carol, "tribunal appeal 1"));
        assertFalse(trial.isAppealed());
        // A cancelled appeal changes neither the appeal flag nor the status.
        assertEquals(TrialStatus.VERDICT_RENDERED, trial.getStatus());
    }
}
