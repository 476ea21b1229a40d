/*
 * Covers state that outlives a single command: files written on enable, saves on disable and on
 * quit, a reload of edited files, and a full restart that must write back the same text. Tests
 * that need a different server call start or restart, which build a new server on the same temp
 * folder, so the earlier files remain.
 */
package fr.welsatec.tribunal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.welsatec.tribunal.api.TribunalAPI;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class LifecycleTest extends ServerTestCase {

    @Test
    void enableWritesTheFilesAndRegistersTheCommand() {
        assertTrue(Files.exists(data("config.yml")));
        assertTrue(Files.exists(data("messages.yml")));
        assertTrue(plugin.isOperational());
        assertEquals(List.of(message("help")), run(join("Bob"), "tribunal"));
    }

    @Test
    void withoutWitnessFilingIsRefused() throws Exception {
        // Replaces the server from setup with one lacking Witness; the plugin still enables but is
        // not operational.
        start(false);
        Player bob = join("Bob");
        join("Carol");
        assertFalse(plugin.isOperational());
        assertEquals(List.of(message("disabled-no-witness")), run(bob, "tribunal file Carol"));
        // The replace only works if the written config holds that exact line, and the reload must
        // reread config.yml from disk for the flag to change.
        Files.writeString(data("config.yml"), Files.readString(data("config.yml")).replace("disable_without_witness: true", "disable_without_witness: false"));
        run(judge("Alice"), "tribunal reload");
        assertTrue(plugin.isOperational());
    }

    @Test
    void disableSaves() throws Exception {
        file(join("Bob"), join("Carol"));
        // Files.delete throws if the file is absent, so this also proves that filing saved at
        // once; the disable must then write it again.
        Files.delete(data("trials.yml"));
        server.getPluginManager().disablePlugin(plugin);
        assertTrue(Files.readString(data("trials.yml")).contains("accused_name: Carol"));
    }

    @Test
    void helpUnknownSubCommandAndTabCompletion() {
        Player bob = join("Bob");
        assertEquals(List.of(message("help")), run(bob, "tribunal"));
        assertEquals(List.of(message("unknown-command")), run(bob, "tribunal xyz"));
        // Completion matches the prefix without regard to case, so V offers vote and verdict.
        assertEquals(List.of("vote", "verdict"), server.tabComplete(bob, "tribunal V"));
        assertEquals(List.of("Bob"), server.tabComplete(bob, "tribunal pardon b"));
        assertEquals(List.of("zone_ban"), server.tabComplete(bob, "tribunal sentence 1 z"));
        assertEquals(List.of("COUPABLE", "CONTUMACE"), server.tabComplete(bob, "tribunal verdict 1 c"));
    }

    @Test
    void setRoomDefinesTheCourtAtTheAdminsBlock() {
        Player alice = judge("Alice");
        alice.teleport(at(3.7, 64.2, -1.5));
        assertEquals(List.of(message("room.set", "name", "tribunal")), run(alice, "tribunal setroom"));
        // The podium is the block Alice stood in: 3.7 and 64.2 floor to 3 and 64, and -1.5 floors
        // to -2.
        assertEquals("world 3.0 64.0 -2.0", plugin.getRoomManager().firstRoom().orElseThrow().getJudgePodium().toString());
        assertEquals(List.of(message("no-permission")), run(join("Bob"), "tribunal setroom"));
    }

    @Test
    void reloadReadsTheEditedMessagesAndDebugCounts() throws Exception {
        Player alice = judge("Alice");
        Files.writeString(data("messages.yml"), "reload: '&aRelu'\n");
        // The &a colour code comes back as §a, and the reply already uses the messages file
        // reloaded a moment before.
        assertEquals(List.of("§aRelu"), run(alice, "tribunal reload"));
        startedTrial();
        // The op Judith is not an elected judge and no room was set in this test, so both count 0.
        assertEquals(List.of(message("debug.header"), message("debug.line", "trials", "1", "active", "1", "judges", "0", "rooms", "0")), run(alice, "tribunal debug"));
        assertEquals(List.of(message("no-permission")), run(player("Bob"), "tribunal reload"));
    }

    @Test
    void roomsTermsJudgesAndTrialsSurviveARestart() throws Exception {
        Player erin = join("Erin");
        plugin.getElectionManager().startElection(1);
        plugin.getElectionManager().addCandidate(erin);
        plugin.getElectionManager().vote(join("Dave"), erin.getUniqueId());
        plugin.getElectionManager().closeElection(1);
        run(judge("Judith"), "tribunal setroom");
        judgedTrial();
        run(player("Judith"), "tribunal plead defense");
        run(player("Judith"), "tribunal sentence 1 prison 5");
        run(player("Carol"), "tribunal appeal 1");
        // Each file is deleted once its text is kept, so the comparison below reads only what the
        // restarted plugin wrote and not leftovers.
        List<String> files = List.of("trials.yml", "rooms.yml", "prison.yml", "judges.yml");
        Map<String, String> stored = new HashMap<>();
        for (String file : files) stored.put(file, Files.readString(data(file)));
        for (String file : files) Files.delete(data(file));

        restart();
        plugin.getTrialManager().save();
        for (String file : files) assertEquals(stored.get(file), Files.readString(data(file)), file);
        TribunalAPI api = plugin.getApi();
        assertTrue(api.isImprisoned(join("Carol").getUniqueId()));
        assertTrue(api.isJudge(erin.getUniqueId()));
        // The next dossier gets id 2, so the id count also survives the restart.
        assertEquals("2", file(join("Bob"), join("Carol")).getId());
    }

    @Test
    void quittingSaves() throws Exception {
        Player bob = join("Bob");
        file(bob, join("Carol"));
        Files.delete(data("trials.yml"));
        server.quit(bob);
        assertTrue(Files.exists(data("trials.yml")));
    }
}
