/*
 * Routes the first argument of a tribunal command to one private handler per subcommand and offers
 * tab completions for those subcommands and their fixed arguments. Each handler runs its own
 * sender, permission and argument checks first, then calls into the plugin's trial, election,
 * jury, sentence, room or integration managers and reports the outcome through message keys.
 * Players are resolved from names by resolveTarget, and judge rights come from isJudge, so the
 * handlers share one rule for both. All handlers return true, so onCommand never falls back to the
 * command's usage text.
 */
package fr.welsatec.tribunal.commands;

import fr.welsatec.tribunal.TribunalPlugin;
import fr.welsatec.tribunal.api.models.JuryChoice;
import fr.welsatec.tribunal.api.models.SentenceType;
import fr.welsatec.tribunal.api.models.Trial;
import fr.welsatec.tribunal.api.models.TrialStatus;
import fr.welsatec.tribunal.api.models.Verdict;
import fr.welsatec.tribunal.api.models.VerdictType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** Main tribunal command dispatcher. */
public class TribunalCommand implements CommandExecutor, TabCompleter {
    /**
     * Single access point to the plugin's managers and message sender; every handler reads its
     * state through it rather than keeping any of its own.
     */
    private final TribunalPlugin plugin;

    /**
     * Stores only the plugin reference, so managers are looked up at call time and a reload that
     * replaces them is picked up by later commands.
     */
    public TribunalCommand(TribunalPlugin plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // A bare command with no subcommand shows the help message instead of reaching the switch.
        if (args.length == 0) { plugin.getMessages().send(sender, "help"); return true; }
        // Locale.ROOT keeps the lowercasing independent of the server locale, so for example
        // "FILE" still matches "file" under a Turkish locale. Unknown words fall to the default
        // branch and still yield true.
        return switch (args[0].toLowerCase(Locale.ROOT)) {
            case "file" -> file(sender, args);
            case "status" -> status(sender, args);
            case "candidate" -> candidate(sender);
            case "vote" -> vote(sender, args);
            case "election" -> election(sender, args);
            case "dismiss" -> dismiss(sender, args);
            case "start" -> start(sender, args);
            case "cite" -> cite(sender, args);
            case "plead" -> plead(sender, args);
            case "jury" -> jury(sender, args);
            case "verdict" -> verdict(sender, args);
            case "sentence" -> sentence(sender, args);
            case "pardon" -> pardon(sender, args);
            case "appeal" -> appeal(sender, args);
            case "setroom" -> setRoom(sender);
            case "reload" -> reload(sender);
            case "debug" -> debug(sender);
            default -> { plugin.getMessages().send(sender, "unknown-command"); yield true; }
        };
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Candidates are matched case-insensitively by prefix and keep their own case. For
        // example, "V" offers "vote" and "verdict".
        if (args.length == 1) return filter(List.of("file","status","candidate","vote","election","dismiss","start","cite","plead","jury","verdict","sentence","pardon","appeal","setroom","reload","debug"), args[0]);
        // These four subcommands take a player name as their second word, so the names of the
        // players currently online are offered. Offline players are not suggested even though
        // resolveTarget can find them.
        if (args.length == 2 && List.of("file","vote","dismiss","pardon").contains(args[0].toLowerCase(Locale.ROOT))) return filter(Bukkit.getOnlinePlayers().stream().map(Player::getName).toList(), args[1]);
        if (args.length == 2 && "election".equalsIgnoreCase(args[0])) return filter(List.of("start","close"), args[1]);
        if (args.length == 2 && "plead".equalsIgnoreCase(args[0])) return filter(List.of("accusation","defense","deliberation"), args[1]);
        if (args.length == 2 && "jury".equalsIgnoreCase(args[0])) return filter(List.of("coupable","innocent"), args[1]);
        // The sentence type is the third word because the second is the trial id. The lowercase
        // names offered here are uppercased by valueOf in sentence, so "zone_ban" becomes
        // ZONE_BAN.
        if (args.length == 3 && "sentence".equalsIgnoreCase(args[0])) return filter(List.of("prison","fine","zone_ban","reputation_penalty","execution","community_service"), args[2]);
        // "NULS" has no case of its own in parseVerdict and therefore ends up as HUNG when typed.
        if (args.length == 3 && "verdict".equalsIgnoreCase(args[0])) return filter(List.of("COUPABLE","INNOCENT","NULS","CONTUMACE"), args[2]);
        return List.of();
    }

    /**
     * Checks run in a fixed order: player sender, tribunal.use permission, plugin operational
     * state, argument present, target resolvable, and at least one witness report carried. Only
     * after all of them pass is a dossier opened.
     */
    private boolean file(CommandSender sender, String[] args) {
        if (!(sender instanceof Player player)) { plugin.getMessages().send(sender, "player-only"); return true; }
        if (!player.hasPermission("tribunal.use")) { plugin.getMessages().send(player, "no-permission"); return true; }
        if (!plugin.isOperational()) { plugin.getMessages().send(player, "disabled-no-witness"); return true; }
        if (args.length < 2) { plugin.getMessages().send(player, "file.usage"); return true; }
        Optional<Target> target = resolveTarget(args[1]);
        if (target.isEmpty()) { plugin.getMessages().send(player, "file.usage"); return true; }
        // Evidence comes from the plaintiff's own inventory; without at least one readable report
        // no dossier is created.
        List<String> reports = collectWitnessReports(player);
        if (reports.isEmpty()) { plugin.getMessages().send(player, "file.missing-evidence"); return true; }
        Trial trial = plugin.getTrialManager().openDossier(player.getUniqueId(), player.getName(), target.get().uuid(), target.get().name(), reports);
        plugin.getMessages().send(player, "file.created", Map.of("id", trial.getId(), "accused", target.get().name()));
        Player accused = Bukkit.getPlayer(target.get().uuid());
        // The accused is notified only when online, since getPlayer returns null for offline
        // players. They get the same "file.created" text as the plaintiff.
        if (accused != null) plugin.getMessages().send(accused, "file.created", Map.of("id", trial.getId(), "accused", target.get().name()));
        return true;
    }

    /**
     * Looks the trial up by the id string given as the second word. The evidence count sent is the
     * size of the dossier's witness report list.
     */
    private boolean status(CommandSender sender, String[] args) {
        if (!sender.hasPermission("tribunal.use")) { plugin.getMessages().send(sender, "no-permission"); return true; }
        if (args.length < 2) { plugin.getMessages().send(sender, "status.missing"); return true; }
        Optional<Trial> trial = plugin.getTrialManager().getTrial(args[1]);
        if (trial.isEmpty()) { plugin.getMessages().send(sender, "status.missing"); return true; }
        plugin.getMessages().send(sender, "status.line", Map.of("id", trial.get().getId(), "accused", trial.get().getDossier().getAccusedName(), "plaintiff", trial.get().getDossier().getPlaintiffName(), "status", trial.get().getStatus().name(), "evidence", String.valueOf(trial.get().getDossier().getWitnessReports().size())));
        return true;
    }

    /**
     * Registers the sender as an election candidate with no check here on whether an election is
     * running; that is left to addCandidate.
     */
    private boolean candidate(CommandSender sender) {
        if (!(sender instanceof Player player)) { plugin.getMessages().send(sender, "player-only"); return true; }
        if (!player.hasPermission("tribunal.vote")) { plugin.getMessages().send(player, "no-permission"); return true; }
        plugin.getElectionManager().addCandidate(player);
        plugin.getMessages().send(player, "election.candidate");
        return true;
    }

    /**
     * The candidate is looked up by name among registered candidates, not among players. If the
     * name is unknown or the election manager refuses the vote, the sender gets the
     * unknown-command message.
     */
    private boolean vote(CommandSender sender, String[] args) {
        if (!(sender instanceof Player player)) { plugin.getMessages().send(sender, "player-only"); return true; }
        if (!player.hasPermission("tribunal.vote") || args.length < 2) { plugin.getMessages().send(player, "no-permission"); return true; }
        Optional<UUID> candidate = plugin.getElectionManager().findCandidateByName(args[1]);
        if (candidate.isEmpty() || !plugin.getElectionManager().vote(player, candidate.get())) { plugin.getMessages().send(player, "unknown-command"); return true; }
        plugin.getMessages().send(player, "election.vote", Map.of("candidate", args[1]));
        return true;
    }

    /**
     * Only "start" and "close" are recognised as second words; anything else, including no second
     * word, ends with unknown-command.
     */
    private boolean election(CommandSender sender, String[] args) {
        if (!sender.hasPermission("tribunal.admin")) { plugin.getMessages().send(sender, "no-permission"); return true; }
        if (args.length >= 2 && "start".equalsIgnoreCase(args[1])) {
            // Duration in hours defaults to 24; an explicit value is floored at 1, so "0" gives 1
            // hour and "abc" gives the default 24.
            long hours = args.length >= 3 ? parsePositive(args[2], 24) : 24;
            plugin.getElectionManager().startElection(hours);
            plugin.getMessages().send(sender, "election.started", Map.of("hours", String.valueOf(hours)));
            return true;
        }
        if (args.length >= 2 && "close".equalsIgnoreCase(args[1])) {
            // Number of judges to seat defaults to 1 and is floored at 1 in the same way, for
            // example "-3" seats 1.
            int count = args.length >= 3 ? parsePositive(args[2], 1) : 1;
            plugin.getElectionManager().closeElection(count);
            plugin.getMessages().send(sender, "election.closed", Map.of("judges", plugin.getElectionManager().judgeNames()));
            return true;
        }
        plugin.getMessages().send(sender, "unknown-command");
        return true;
    }

    /**
     * A missing name is reported as no-permission. The dismissed message is sent only when the
     * name resolves and the election manager confirms the dismissal.
     */
    private boolean dismiss(CommandSender sender, String[] args) {
        if (!sender.hasPermission("tribunal.admin") || args.length < 2) { plugin.getMessages().send(sender, "no-permission"); return true; }
        Optional<Target> target = resolveTarget(args[1]);
        if (target.isPresent() && plugin.getElectionManager().dismiss(target.get().uuid())) plugin.getMessages().send(sender, "election.dismissed", Map.of("judge", target.get().name()));
        return true;
    }

    /**
     * Either judge permission or an elected seat allows starting a trial. A missing trial or a
     * refused start both produce "trial.no-pending"; the jury size in the reply is read after
     * startTrial has run.
     */
    private boolean start(CommandSender sender, String[] args) {
        if (!(sender instanceof Player judge)) { plugin.getMessages().send(sender, "player-only"); return true; }
        if (!isJudge(judge) || args.length < 2) { plugin.getMessages().send(judge, "trial.not-judge"); return true; }
        Optional<Trial> trial = plugin.getTrialManager().getTrial(args[1]);
        if (trial.isEmpty() || !plugin.getTrialManager().startTrial(judge, trial.get())) { plugin.getMessages().send(judge, "trial.no-pending"); return true; }
        plugin.getMessages().send(judge, "trial.started", Map.of("id", trial.get().getId(), "judge", judge.getName(), "jury", String.valueOf(trial.get().getJury().size())));
        return true;
    }

    /**
     * Only relays the cited report id to the sender with any "#" removed, so "#12" becomes "12";
     * no trial or report is looked up.
     */
    private boolean cite(CommandSender sender, String[] args) {
        if (!sender.hasPermission("tribunal.judge") || args.length < 2) { plugin.getMessages().send(sender, "no-permission"); return true; }
        plugin.getMessages().send(sender, "trial.cite", Map.of("report", args[1].replace("#", "")));
        return true;
    }

    /**
     * The active trial is found by the judge's UUID, so a judge can change the phase only of the
     * trial they run.
     */
    private boolean plead(CommandSender sender, String[] args) {
        if (!(sender instanceof Player judge) || !isJudge(judge) || args.length < 2) { plugin.getMessages().send(sender, "trial.not-judge"); return true; }
        Optional<Trial> trial = plugin.getTrialManager().getActiveTrial(judge.getUniqueId());
        if (trial.isEmpty()) { plugin.getMessages().send(judge, "trial.no-active"); return true; }
        // Any word other than the three listed phases resets the phase to "CHARGES".
        String phase = switch (args[1].toLowerCase(Locale.ROOT)) { case "accusation" -> "ACCUSATION"; case "defense" -> "DEFENSE"; case "deliberation" -> "DELIBERATION"; default -> "CHARGES"; };
        trial.get().setPhase(phase);
        // The phase change is saved at once, so it survives a restart before the next save.
        plugin.getTrialManager().save();
        plugin.getMessages().send(judge, "trial.phase", Map.of("id", trial.get().getId(), "phase", phase));
        return true;
    }

    /**
     * The active trial is looked up by the juror's UUID.
     */
    private boolean jury(CommandSender sender, String[] args) {
        if (!(sender instanceof Player juror) || args.length < 2) { plugin.getMessages().send(sender, "player-only"); return true; }
        Optional<Trial> trial = plugin.getTrialManager().getActiveTrial(juror.getUniqueId());
        if (trial.isEmpty()) { plugin.getMessages().send(juror, "jury.not-juror"); return true; }
        // An argument starting with "c" (coupable) or the word "guilty" counts as guilty. Any other
        // word is recorded as innocent.
        JuryChoice choice = args[1].toLowerCase(Locale.ROOT).startsWith("c") || "guilty".equalsIgnoreCase(args[1]) ? JuryChoice.GUILTY : JuryChoice.INNOCENT;
        // The jury manager decides whether this player may vote in this trial; a refusal is
        // reported as not being a juror.
        if (!plugin.getJuryManager().vote(juror, trial.get(), choice)) { plugin.getMessages().send(juror, "jury.not-juror"); return true; }
        plugin.getMessages().send(juror, "jury.vote");
        return true;
    }

    /**
     * The trial is chosen by id, not by the judge's active trial.
     */
    private boolean verdict(CommandSender sender, String[] args) {
        if (!(sender instanceof Player judge) || !isJudge(judge) || args.length < 2) { plugin.getMessages().send(sender, "trial.not-judge"); return true; }
        Optional<Trial> trial = plugin.getTrialManager().getTrial(args[1]);
        if (trial.isEmpty()) { plugin.getMessages().send(judge, "trial.no-active"); return true; }
        // With a third word the judge's choice is parsed; without it the automatic verdict
        // computed by the trial manager is requested.
        VerdictType requested = args.length >= 3 ? parseVerdict(args[2]) : plugin.getTrialManager().computeAutomaticVerdict(trial.get());
        // Judges holding tribunal.judge.override have it passed to renderVerdict.
        boolean override = judge.hasPermission("tribunal.judge.override");
        Optional<Verdict> rendered = plugin.getTrialManager().renderVerdict(judge, trial.get(), requested, override);
        // An empty result is answered by showing the judge the automatic verdict, recomputed here
        // for the message.
        if (rendered.isEmpty()) { plugin.getMessages().send(judge, "verdict.override-needed", Map.of("verdict", plugin.getTrialManager().computeAutomaticVerdict(trial.get()).name())); return true; }
        // The rendered verdict, which can differ from the requested one, is broadcast to the whole
        // server, not only to the judge.
        Bukkit.broadcastMessage(plugin.getMessages().get("verdict.rendered", Map.of("id", trial.get().getId(), "verdict", rendered.get().getType().name())));
        return true;
    }

    private boolean sentence(CommandSender sender, String[] args) {
        if (!(sender instanceof Player judge) || !isJudge(judge) || args.length < 3) { plugin.getMessages().send(sender, "trial.not-judge"); return true; }
        Optional<Trial> trial = plugin.getTrialManager().getTrial(args[1]);
        if (trial.isEmpty()) { plugin.getMessages().send(judge, "trial.no-active"); return true; }
        SentenceType type;
        // An unknown type name throws IllegalArgumentException from valueOf and is reported as an
        // unavailable sentence, the same message as a refused apply.
        try { type = SentenceType.valueOf(args[2].toUpperCase(Locale.ROOT)); } catch (IllegalArgumentException unknown) { plugin.getMessages().send(judge, "sentence.unavailable"); return true; }
        // Every word after the type is joined with spaces, so "sentence 7 prison 2 days" gives the
        // value "2 days"; with only three words the value is empty.
        String value = args.length >= 4 ? String.join(" ", Arrays.copyOfRange(args, 3, args.length)) : "";
        if (!plugin.getSentenceManager().apply(judge, trial.get(), type, value)) { plugin.getMessages().send(judge, "sentence.unavailable"); return true; }
        plugin.getMessages().send(judge, "sentence.applied", Map.of("type", type.name(), "value", value));
        return true;
    }

    /**
     * The pardoned player is resolved by name and may be offline; the trial manager decides
     * whether there is anything to pardon.
     */
    private boolean pardon(CommandSender sender, String[] args) {
        if (!(sender instanceof Player judge) || !isJudge(judge) || args.length < 2) { plugin.getMessages().send(sender, "trial.not-judge"); return true; }
        Optional<Target> target = resolveTarget(args[1]);
        if (target.isEmpty() || !plugin.getTrialManager().pardon(judge, target.get().uuid())) { plugin.getMessages().send(judge, "pardon.missing"); return true; }
        plugin.getMessages().send(judge, "pardon.success", Map.of("player", target.get().name()));
        return true;
    }

    /**
     * No permission is checked here, so any player may try to appeal; fileAppeal decides, and a
     * refusal or unknown id both give "appeal.denied".
     */
    private boolean appeal(CommandSender sender, String[] args) {
        if (!(sender instanceof Player appellant) || args.length < 2) { plugin.getMessages().send(sender, "player-only"); return true; }
        Optional<Trial> trial = plugin.getTrialManager().getTrial(args[1]);
        if (trial.isEmpty() || !plugin.getTrialManager().fileAppeal(appellant, trial.get())) { plugin.getMessages().send(appellant, "appeal.denied"); return true; }
        plugin.getMessages().send(appellant, "appeal.filed", Map.of("id", trial.get().getId()));
        return true;
    }

    private boolean setRoom(CommandSender sender) {
        if (!(sender instanceof Player player)) { plugin.getMessages().send(sender, "player-only"); return true; }
        if (!player.hasPermission("tribunal.admin")) { plugin.getMessages().send(player, "no-permission"); return true; }
        // Taking the block's location drops fractional coordinates and view direction. The room is
        // always named "tribunal", so every call uses that one name.
        plugin.getRoomManager().createRoom("tribunal", player.getLocation().getBlock().getLocation());
        plugin.getMessages().send(player, "room.set", Map.of("name", "tribunal"));
        return true;
    }

    private boolean reload(CommandSender sender) {
        if (!sender.hasPermission("tribunal.admin")) { plugin.getMessages().send(sender, "no-permission"); return true; }
        plugin.reloadPlugin();
        plugin.getMessages().send(sender, "reload");
        return true;
    }

    private boolean debug(CommandSender sender) {
        if (!sender.hasPermission("tribunal.admin")) { plugin.getMessages().send(sender, "no-permission"); return true; }
        // A trial counts as active while IN_PROGRESS or in DELIBERATION.
        long active = plugin.getTrialManager().getAllTrials().stream().filter(t -> t.getStatus() == TrialStatus.IN_PROGRESS || t.getStatus() == TrialStatus.DELIBERATION).count();
        // The console line also reports which integrations are enabled; the sender only receives
        // the counts below.
        plugin.getLogger().info("Tribunal diagnostics: trials=" + plugin.getTrialManager().getAllTrials().size() + ", active=" + active + ", judges=" + plugin.getElectionManager().getJudges().size() + ", rooms=" + plugin.getRoomManager().getRooms().size() + ", witness=" + plugin.getIntegrationManager().isWitnessEnabled() + ", reputation=" + plugin.getIntegrationManager().isReputationEnabled() + ", bountyboard=" + plugin.getIntegrationManager().isBountyBoardEnabled());
        plugin.getMessages().send(sender, "debug.header");
        plugin.getMessages().send(sender, "debug.line", Map.of("trials", String.valueOf(plugin.getTrialManager().getAllTrials().size()), "active", String.valueOf(active), "judges", String.valueOf(plugin.getElectionManager().getJudges().size()), "rooms", String.valueOf(plugin.getRoomManager().getRooms().size())));
        return true;
    }

    /**
     * Returns an empty list when no witness integration is loaded. Every inventory slot is passed
     * to readReportId, and only the ids it yields are kept.
     */
    private List<String> collectWitnessReports(Player player) {
        List<String> reports = new ArrayList<>();
        if (plugin.getIntegrationManager().getWitness() == null) return reports;
        for (ItemStack item : player.getInventory().getContents()) {
            plugin.getIntegrationManager().getWitness().readReportId(item).ifPresent(reports::add);
        }
        // Duplicate report ids, such as two copies of one report, are counted once, keeping the
        // order of first appearance. The returned list is unmodifiable.
        return reports.stream().distinct().toList();
    }

    /**
     * Judge status is granted either by the tribunal.judge permission or by an elected seat, so
     * staff with the permission need no election.
     */
    private boolean isJudge(Player player) { return player.hasPermission("tribunal.judge") || plugin.getElectionManager().isJudge(player.getUniqueId()); }

    /**
     * Accepts French or English guilty words. Any other text, including "NULS" or a typo, becomes
     * HUNG, not an error.
     */
    private VerdictType parseVerdict(String value) {
        return switch (value.toUpperCase(Locale.ROOT)) {
            case "COUPABLE", "GUILTY" -> VerdictType.GUILTY;
            case "INNOCENT" -> VerdictType.INNOCENT;
            case "CONTUMACE" -> VerdictType.CONTUMACE;
            default -> VerdictType.HUNG;
        };
    }

    /**
     * An online player with the exact name wins. Otherwise the first offline player whose stored
     * name matches ignoring case is used, and players with no stored name are skipped. The
     * returned name is the stored spelling, not the typed one.
     */
    private Optional<Target> resolveTarget(String name) {
        Player online = Bukkit.getPlayerExact(name);
        if (online != null) return Optional.of(new Target(online.getUniqueId(), online.getName()));
        for (OfflinePlayer player : Bukkit.getOfflinePlayers()) if (player.getName() != null && player.getName().equalsIgnoreCase(name)) return Optional.of(new Target(player.getUniqueId(), player.getName()));
        return Optional.empty();
    }

    /**
     * Values below 1 become 1, for example "-5" gives 1. Text that is not a number or overflows
     * int throws NumberFormatException, which is caught here, so the fallback is returned.
     */
    private int parsePositive(String value, int fallback) { try { return Math.max(1, Integer.parseInt(value)); } catch (RuntimeException exception) { return fallback; } }

    /**
     * An empty prefix matches every value, so all candidates are offered. The input list is left
     * unchanged and a new list is returned.
     */
    private List<String> filter(List<String> values, String prefix) {
        String lower = prefix.toLowerCase(Locale.ROOT);
        List<String> result = new ArrayList<>();
        for (String value : values) if (value.toLowerCase(Locale.ROOT).startsWith(lower)) result.add(value);
        return result;
    }

    /**
     * Pairs a resolved player's UUID with the name used in messages.
     */
    private record Target(UUID uuid, String name) {}
}
