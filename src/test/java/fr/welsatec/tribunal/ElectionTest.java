/*
 * Checks judge elections through commands: votes are accepted only while an election is open,
 * closing seats the most-voted candidates up to the given number of seats, a judge can start
 * trials only while seated, and a mandate lasts the configured number of days.
 */
package fr.welsatec.tribunal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.welsatec.tribunal.api.TribunalAPI;
import fr.welsatec.tribunal.api.models.JudgeMandate;

import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class ElectionTest extends ServerTestCase {

    @Test
    void anElectionSeatsTheMostVotedCandidateUntilDismissed() {
        Player alice = judge("Alice");
        Player bob = join("Bob");
        Player dave = join("Dave");
        Player erin = join("Erin");
        TribunalAPI api = plugin.getApi();
        run(erin, "tribunal candidate");
        // Before any election starts, the vote subcommand is answered as an unknown command.
        assertEquals(List.of(message("unknown-command")), run(dave, "tribunal vote Erin"));
        assertEquals(List.of(message("election.started", "hours", "2")), run(alice, "tribunal election start 2"));
        assertEquals(List.of(message("election.candidate")), run(erin, "tribunal candidate"));
        run(bob, "tribunal candidate");
        assertEquals(List.of(message("election.vote", "candidate", "Erin")), run(dave, "tribunal vote Erin"));
        run(alice, "tribunal vote erin");
        run(erin, "tribunal vote Bob");
        // Erin has Dave's and Alice's votes against Bob's one, so closing with one seat seats only
        // Erin.
        assertEquals(List.of(message("election.closed", "judges", "Erin")), run(alice, "tribunal election close 1"));
        assertTrue(api.isJudge(erin.getUniqueId()));
        assertFalse(api.isJudge(bob.getUniqueId()));
        assertEquals(List.of(message("unknown-command")), run(dave, "tribunal vote Erin"));
        // Erin passes the judge check and fails only because no trial is pending; after dismissal,
        // the same command fails the judge check instead.
        assertEquals(List.of(message("trial.no-pending")), run(erin, "tribunal start 1"));

        assertEquals(List.of(message("no-permission")), run(bob, "tribunal dismiss Erin"));
        assertEquals(List.of(message("election.dismissed", "judge", "Erin")), run(alice, "tribunal dismiss Erin"));
        assertFalse(api.isJudge(erin.getUniqueId()));
        assertEquals(List.of(message("trial.not-judge")), run(erin, "tribunal start 1"));
    }

    @Test
    void closingFillsTheSeatsByVotesAndKeepsSittingJudges() {
        Player alice = judge("Alice");
        Player bob = join("Bob");
        Player carol = join("Carol");
        Player dave = join("Dave");
        Player erin = join("Erin");
        // With a 3-day mandate, the length checked below is 3 × 24 × 60 × 60 × 1000 = 259,200,000
        // ms.
        plugin.getConfig().set("tribunal.judge_mandate_days", 3);
        run(alice, "tribunal election start");
        run(erin, "tribunal candidate");
        run(dave, "tribunal vote Erin");
        run(alice, "tribunal election close");
        run(alice, "tribunal election start");
        for (Player candidate : List.of(bob, carol, dave)) run(candidate, "tribunal candidate");
        run(alice, "tribunal vote Bob");
        run(erin, "tribunal vote Bob");
        run(bob, "tribunal vote Dave");
        // Bob has 2 votes and Dave 1, while Carol has none; even with five seats Carol stays out,
        // and Erin, seated earlier, keeps her seat.
        run(alice, "tribunal election close 5");
        assertEquals(List.of(bob, dave, erin).stream().map(Player::getUniqueId).sorted().toList(),
                plugin.getElectionManager().getJudges().keySet().stream().sorted().toList());
        JudgeMandate mandate = plugin.getElectionManager().getJudges().get(bob.getUniqueId());
        assertEquals(3L * 24 * 60 * 60 * 1000, mandate.getExpiresAt() - mandate.getElectedAt());
        // Being a judge does not give Bob the right to start an election.
        assertEquals(List.of(message("no-permission")), run(bob, "tribunal election start"));
    }
}
