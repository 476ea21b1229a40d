/*
 * Drives the hearing stage on the fresh server that ServerTestCase builds before each test, using
 * commands, chat and block clicks, then checks the trial state, the fired events and the exact
 * messages players received. Starting a dossier draws the jury and moves people to the room. The
 * judge's phase decides whose chat reaches the jury, and jurors vote by command or wool. The
 * helpers fix the cast: Bob plaintiff, Carol accused, Judith judge, Dave and Erin jurors.
 */
package fr.welsatec.tribunal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.welsatec.tribunal.api.events.TrialStartedEvent;
import fr.welsatec.tribunal.api.models.JuryChoice;
import fr.welsatec.tribunal.api.models.Trial;
import fr.welsatec.tribunal.api.models.TrialStatus;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class HearingTest extends ServerTestCase {

    @Test
    void startingDrawsTheJuryAndSendsThemToThePodiums() {
        Player judith = judge("Judith");
        // The room is set at Judith's block, so every podium checked below sits at 10, 64, 10.
        judith.teleport(at(10, 64, 10));
        run(judith, "tribunal setroom");
        Player bob = join("Bob");
        Player carol = join("Carol");
        Player dave = join("Dave");
        Trial trial = file(bob, carol);
        // Judith judges and Bob and Carol are the parties, so Dave is the only player left to draw
        // and the reply reports a jury of 1.
        assertEquals(List.of(message("trial.started", "id", "1", "judge", "Judith", "jury", "1")), run(judith, "tribunal start 1"));
        assertEquals(TrialStatus.IN_PROGRESS, trial.getStatus());
        assertEquals(judith.getUniqueId(), trial.getJudge());
        assertEquals(List.of(dave.getUniqueId()), trial.getJury());
        assertEquals(trial.getJury(), events.last(TrialStartedEvent.class).getJuryList());
        // The judge, the accused and the juror are all moved to the room, while the plaintiff
        // stays where he joined.
        for (Player sent : List.of(judith, carol, dave)) assertEquals("world 10.0 64.0 10.0", sent.getLocation().toString());
        assertEquals("world 0.0 64.0 0.0", bob.getLocation().toString());
        assertEquals(List.of(message("trial.no-pending")), run(judith, "tribunal start 1"));
    }

    @Test
    void startIsRefusedToNonJudgesAndWhenCancelled() {
        Trial trial = file(join("Bob"), join("Carol"));
        assertEquals(List.of(message("trial.not-judge")), run(join("Dave"), "tribunal start 1"));
        // A cancelled start event is reported to the judge as no pending trial and leaves the
        // dossier open, with no judge and no jury.
        events.cancel = TrialStartedEvent.class;
        assertEquals(List.of(message("trial.no-pending")), run(judge("Judith"), "tribunal start 1"));
        assertEquals(TrialStatus.DOSSIER_OPEN, trial.getStatus());
        assertNull(trial.getJudge());
        assertTrue(trial.getJury().isEmpty());
    }

    @Test
    void theJuryLeavesOutThePartiesTheExemptAndLowReputation() {
        plugin.getConfig().set("tribunal.jury_size", 10);
        join("Erin").setPermission("tribunal.jury.exempt", true);
        join("Gina").setPermission("tribunal.jury", false);
        // A score of -10 keeps Frank out, while Hugo's -9 still lets him sit, so the cut-off lies
        // between them.
        reputation.getApi().addPoints(join("Frank").getUniqueId(), -10, "test");
        reputation.getApi().addPoints(join("Hugo").getUniqueId(), -9, "test");
        Player dave = join("Dave");
        Trial trial = file(join("Bob"), join("Carol"));
        run(judge("Judith"), "tribunal start 1");
        // Both lists are sorted because the draw order is not under test; Erin is exempt, Gina
        // lacks the jury permission and Bob, Carol and Judith have roles.
        assertEquals(List.of(dave.getUniqueId(), player("Hugo").getUniqueId()).stream().sorted().toList(), trial.getJury().stream().sorted().toList());
    }

    @Test
    void theJudgeCitesAndChangesPhaseAndOnlyTheSpeakingPartyTalksToTheTrial() {
        startedTrial();
        Player judith = player("Judith");
        Player dave = player("Dave");
        Player otto = join("Otto");
        assertEquals(List.of(message("trial.cite", "report", "17")), run(judith, "tribunal cite #17"));
        assertEquals(List.of(message("trial.phase", "id", "1", "phase", "ACCUSATION")), run(judith, "tribunal plead accusation"));
        server.chat(player("Bob"), "Elle a volé");
        server.chat(player("Carol"), "Non");
        // During the accusation the plaintiff's line reaches the juror in the trial format, while
        // Carol's goes out as plain chat. Dave's list holds nothing else, so the start, the
        // citation and the phase change told him nothing.
        assertEquals(List.of(message("trial.chat-accusation", "player", "Bob", "message", "Elle a volé"), "<Carol> Non"), dave.getReceivedMessages());
        assertEquals(List.of("<Carol> Non"), otto.getReceivedMessages());
        run(judith, "tribunal plead defense");
        dave.getReceivedMessages().clear();
        server.chat(player("Carol"), "Innocente");
        assertEquals(List.of(message("trial.chat-defense", "player", "Carol", "message", "Innocente")), dave.getReceivedMessages());
        // The setting is read on each chat line, so turning it off takes effect without a reload.
        plugin.getConfig().set("tribunal.restrict_chat_during_trial", false);
        otto.getReceivedMessages().clear();
        server.chat(player("Carol"), "Libre");
        assertEquals(List.of("<Carol> Libre"), otto.getReceivedMessages());
        assertEquals(List.of(message("trial.no-active")), run(judge("Alice"), "tribunal plead defense"));
    }

    @Test
    void jurorsVoteByCommandOrWoolAndTheJudgeReadsTheLectern() {
        Trial trial = startedTrial();
        Player dave = player("Dave");
        Player erin = player("Erin");
        assertEquals(List.of(message("jury.vote")), run(dave, "tribunal jury guilty"));
        assertEquals(JuryChoice.GUILTY, trial.getVotes().get(dave.getUniqueId()).getChoice());
        // A green wool click records an innocent vote and is cancelled; block reuses the block at
        // 0, 63, 0 and only changes its type.
        assertTrue(server.rightClick(erin, block(Material.GREEN_WOOL)).isCancelled());
        assertEquals(JuryChoice.INNOCENT, trial.getVotes().get(erin.getUniqueId()).getChoice());
        server.rightClick(erin, block(Material.RED_WOOL));
        assertEquals(JuryChoice.GUILTY, trial.getVotes().get(erin.getUniqueId()).getChoice());
        assertFalse(server.rightClick(player("Bob"), block(Material.RED_WOOL)).isCancelled());
        assertEquals(List.of(message("jury.not-juror")), run(player("Bob"), "tribunal jury coupable"));
        assertEquals(2, trial.getVotes().size());

        Player judith = player("Judith");
        judith.getReceivedMessages().clear();
        // A lectern click tells the judge the trial's status line, where evidence 1 is the single
        // report book that was filed.
        server.rightClick(judith, block(Material.LECTERN));
        assertEquals(List.of(message("status.line", "id", "1", "accused", "Carol", "plaintiff", "Bob", "status", "IN_PROGRESS", "evidence", "1")), judith.getReceivedMessages());
    }
}
