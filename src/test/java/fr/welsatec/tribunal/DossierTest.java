/*
 * Drives the plugin through player commands on a test server to check how dossiers are filed, how
 * status is shown, how an overdue trial is judged contumace, and what the public API answers. The
 * inherited helpers join, run, message, file and judgedTrial build the players, run commands and
 * format the expected replies.
 */
package fr.welsatec.tribunal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.welsatec.tribunal.api.TribunalAPI;
import fr.welsatec.tribunal.api.models.Trial;
import fr.welsatec.tribunal.api.models.TrialDossier;
import fr.welsatec.tribunal.api.models.TrialStatus;
import fr.welsatec.tribunal.api.models.VerdictType;

import java.util.List;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class DossierTest extends ServerTestCase {

    @Test
    void filingOpensADossierWithTheReportBooksHeld() {
        Player bob = join("Bob");
        Player carol = join("Carol");
        // Report 17 is held twice, with gold between the books, and the expected list of 17 then
        // 18 shows that duplicates are dropped, first-seen order is kept, and items that are not
        // books are ignored.
        bob.getInventory().addItem(witness.reportBook("17"));
        bob.getInventory().addItem(new ItemStack(Material.GOLD_INGOT, 3));
        bob.getInventory().addItem(witness.reportBook("18"));
        bob.getInventory().addItem(witness.reportBook("17"));
        String created = message("file.created", "id", "1", "accused", "Carol");
        assertEquals(List.of(created), run(bob, "tribunal file carol"));
        assertEquals(List.of(created), carol.getReceivedMessages());
        Trial trial = plugin.getTrialManager().getTrial("1").orElseThrow();
        assertEquals(List.of("17", "18"), trial.getDossier().getWitnessReports());
        assertEquals(TrialStatus.DOSSIER_OPEN, trial.getStatus());
    }

    @Test
    void filingIsRefusedWithoutTargetOrEvidenceAndFromTheConsole() {
        Player bob = join("Bob");
        join("Carol");
        assertEquals(List.of(message("file.usage")), run(bob, "tribunal file"));
        // An unknown player name gets the same usage reply as giving no name at all.
        assertEquals(List.of(message("file.usage")), run(bob, "tribunal file Nobody"));
        assertEquals(List.of(message("file.missing-evidence")), run(bob, "tribunal file Carol"));
        assertEquals(List.of(message("player-only")), run(server.getConsoleSender(), "tribunal file Carol"));
        assertTrue(plugin.getTrialManager().getAllTrials().isEmpty());
    }

    @Test
    void statusShowsTheTrial() {
        file(join("Bob"), join("Carol"));
        Player dave = join("Dave");
        assertEquals(List.of(message("status.line", "id", "1", "accused", "Carol", "plaintiff", "Bob", "status", "DOSSIER_OPEN", "evidence", "1")), run(dave, "tribunal status 1"));
        assertEquals(List.of(message("status.missing")), run(dave, "tribunal status 9"));
    }

    @Test
    void aTrialNotStartedInTimeIsJudgedContumaceWithABounty() {
        Player bob = join("Bob");
        Player carol = join("Carol");
        // A deadline of zero minutes makes the first trial overdue at once, while the second gets
        // 60 minutes.
        plugin.getConfig().set("tribunal.convocation_deadline_minutes", 0);
        Trial late = file(bob, carol);
        plugin.getConfig().set("tribunal.convocation_deadline_minutes", 60);
        Trial onTime = file(bob, join("Dave"));
        // Nothing happens after 1199 ticks and the verdict comes on the 1200th, one minute at 20
        // ticks per second, well inside the second trial's 60-minute deadline.
        server.getScheduler().advance(1199);
        assertTrue(late.getVerdict().isEmpty());
        server.getScheduler().advance(1);
        assertEquals(VerdictType.CONTUMACE, late.getVerdict().orElseThrow().getType());
        assertEquals(TrialStatus.VERDICT_RENDERED, late.getStatus());
        assertTrue(onTime.getVerdict().isEmpty());
        // The contumace verdict also puts the accused on the bounty board and lowers their
        // reputation by 20.
        assertEquals(List.of(carol.getUniqueId()), bountyBoard.getApi().getTargets());
        assertEquals(-20, reputation.getApi().getScore(carol.getUniqueId()));
    }

    @Test
    void theApiAnswersOtherPlugins() {
        judgedTrial();
        UUID carol = player("Carol").getUniqueId();
        TribunalAPI api = plugin.getApi();
        // A trial with a rendered verdict is no longer active.
        assertTrue(api.getActiveTrial(carol).isEmpty());
        run(player("Judith"), "tribunal sentence 1 prison 10");
        assertEquals(VerdictType.GUILTY, api.getVerdict("1").orElseThrow().getType());
        assertTrue(api.isImprisoned(carol));
        // Ten minutes is 600 seconds, and the lower bound allows for time that passes during the
        // test.
        assertTrue(api.getRemainingPrisonTime(carol) > 590 && api.getRemainingPrisonTime(carol) <= 600);
        assertTrue(api.getVerdict("9").isEmpty());

        TrialDossier dossier = api.openDossier(player("Dave").getUniqueId(), carol, List.of("40"));
        assertEquals("Carol", dossier.getAccusedName());
        // History lists the newest trial first, so 2 comes before 1, and a limit of 1 keeps only
        // trial 2.
        assertEquals(List.of("2", "1"), api.getTrialHistory(carol, 5).stream().map(Trial::getId).toList());
        assertEquals(List.of("2"), api.getTrialHistory(carol, 1).stream().map(Trial::getId).toList());
        run(player("Judith"), "tribunal start 2");
        assertEquals("2", api.getActiveTrial(carol).orElseThrow().getId());
    }
}
