package fr.welsatec.tribunal.managers;

import fr.welsatec.tribunal.TribunalPlugin;
import fr.welsatec.tribunal.api.events.AppealFiledEvent;
import fr.welsatec.tribunal.api.events.PardonGrantedEvent;
import fr.welsatec.tribunal.api.events.TrialStartedEvent;
import fr.welsatec.tribunal.api.events.VerdictRenderedEvent;
import fr.welsatec.tribunal.api.models.JuryChoice;
import fr.welsatec.tribunal.api.models.Sentence;
import fr.welsatec.tribunal.api.models.Trial;
import fr.welsatec.tribunal.api.models.TrialDossier;
import fr.welsatec.tribunal.api.models.TrialStatus;
import fr.welsatec.tribunal.api.models.Verdict;
import fr.welsatec.tribunal.api.models.VerdictType;
import fr.welsatec.tribunal.storage.StorageProvider;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class TrialManager {
    private final TribunalPlugin plugin;
    private final StorageProvider storage;
    private final Map<String, Trial> trials = new ConcurrentHashMap<>();

    public TrialManager(TribunalPlugin plugin, StorageProvider storage) {
        this.plugin = plugin;
        this.storage = storage;
    }

    public void load() {
        trials.clear();
        storage.loadTrials().forEach(trial -> trials.put(trial.getId(), trial));
    }

    /**
     * Stores everything the managers hold: trials, rooms, prison terms and judges.
     */
    public void save() {
        storage.saveTrials(trials.values());
        storage.saveRooms(plugin.getRoomManager().getRooms());
        storage.savePrisonTerms(plugin.getPrisonManager().getTerms());
        storage.saveJudges(plugin.getElectionManager().getJudges());
    }

    public List<Trial> getAllTrials() {return List.copyOf(trials.values());}

    public Optional<Trial> getTrial(String id) {return Optional.ofNullable(trials.get(id));}

    /**
     * Ids are the numbers players type, each one above the highest stored. A missing name is looked up by UUID. The
     * convocation deadline is 3 days (4320 minutes) unless configured.
     */
    public Trial openDossier(UUID plaintiff, String plaintiffName, UUID accused, String accusedName, List<String> reportIds) {
        String id = String.valueOf(trials.values().stream().mapToInt(TrialManager::number).max().orElse(0) + 1);
        long now = System.currentTimeMillis();
        long deadline = now + plugin.getConfig().getLong("tribunal.convocation_deadline_minutes", 4320) * 60L * 1000L;
        TrialDossier dossier = new TrialDossier(id, plaintiff, nameOf(plaintiff, plaintiffName), accused, nameOf(accused, accusedName), reportIds, List.of(), List.of(), now, deadline);
        Trial trial = new Trial(id, dossier, TrialStatus.DOSSIER_OPEN, now);
        trials.put(id, trial);
        save();
        return trial;
    }

    /**
     * Active means IN_PROGRESS or DELIBERATION, as the debug command counts it.
     */
    public Optional<Trial> getActiveTrial(UUID player) {
        return trials.values().stream()
                .filter(trial -> trial.getStatus() == TrialStatus.IN_PROGRESS || trial.getStatus() == TrialStatus.DELIBERATION)
                .filter(trial -> trial.involves(player))
                .findFirst();
    }

    /** Newest first. */
    public List<Trial> getTrialHistory(UUID player, int limit) {
        return trials.values().stream()
                .filter(trial -> trial.involves(player))
                .sorted(Comparator.comparingInt(TrialManager::number).reversed())
                .limit(limit)
                .toList();
    }

    /**
     * The judge is set before the jury is drawn, so that the draw leaves them out. A cancelled TrialStartedEvent
     * leaves the trial pending, without a judge.
     */
    public boolean startTrial(Player judge, Trial trial) {
        if (!isPending(trial)) return false;
        trial.setJudge(judge.getUniqueId(), judge.getName());
        List<UUID> jury = plugin.getJuryManager().selectJury(trial);
        TrialStartedEvent event = new TrialStartedEvent(trial, judge.getUniqueId(), trial.getDossier().getAccused(), trial.getDossier().getPlaintiff(), jury);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            trial.setJudge(null, null);
            return false;
        }
        trial.setJury(jury);
        trial.setStatus(TrialStatus.IN_PROGRESS);
        trial.setStartedAt(System.currentTimeMillis());
        plugin.getRoomManager().firstRoom().ifPresent(room -> {
            sendTo(judge.getUniqueId(), room.getJudgePodium());
            sendTo(trial.getDossier().getAccused(), room.getAccusedPodium());
            jury.forEach(juror -> sendTo(juror, room.getJuryBench()));
        });
        save();
        return true;
    }

    /** The jury's majority; a tie, or no vote at all, is HUNG. */
    public VerdictType computeAutomaticVerdict(Trial trial) {
        JuryChoice choice = plugin.getJuryManager().automaticChoice(trial);
        if (choice == null) return VerdictType.HUNG;
        return choice == JuryChoice.GUILTY ? VerdictType.GUILTY : VerdictType.INNOCENT;
    }

    /**
     * Empty when the requested verdict differs from the jury's without override, or when a listener cancels it.
     */
    public Optional<Verdict> renderVerdict(Player judge, Trial trial, VerdictType requested, boolean override) {
        boolean overridden = requested != computeAutomaticVerdict(trial);
        if (overridden && !override) return Optional.empty();
        return conclude(trial, new Verdict(requested, judge.getUniqueId(), judge.getName(), overridden, System.currentTimeMillis()));
    }

    /**
     * A pending trial past its convocation deadline is judged CONTUMACE, with no judge.
     */
    public void tickConvocations() {
        long now = System.currentTimeMillis();
        for (Trial trial : getAllTrials()) {
            if (isPending(trial) && trial.getDossier().getConvocationDeadline() <= now) {
                conclude(trial, new Verdict(VerdictType.CONTUMACE, null, null, false, now));
            }
        }
    }

    /**
     * Pardons the sentence of the player's latest trial that has one not yet pardoned, and lifts the prison term.
     */
    public boolean pardon(Player judge, UUID player) {
        Optional<Trial> latest = trials.values().stream()
                .filter(trial -> trial.getDossier().getAccused().equals(player))
                .filter(trial -> trial.getSentence().filter(sentence -> !sentence.isPardoned()).isPresent())
                .max(Comparator.comparingInt(TrialManager::number));
        if (latest.isEmpty()) return false;
        Trial trial = latest.get();
        Sentence sentence = trial.getSentence().get();
        sentence.setPardoned(true);
        plugin.getPrisonManager().pardon(player);
        trial.setStatus(TrialStatus.PARDONED);
        Bukkit.getPluginManager().callEvent(new PardonGrantedEvent(trial, judge.getUniqueId(), player, sentence));
        plugin.getIntegrationManager().afterPardon(trial);
        save();
        return true;
    }

    /**
     * Only the accused appeals, once, after the verdict and within the appeal window (48 hours unless configured).
     */
    public boolean fileAppeal(Player appellant, Trial trial) {
        Optional<Verdict> verdict = trial.getVerdict();
        if (verdict.isEmpty() || trial.isAppealed() || !trial.getDossier().getAccused().equals(appellant.getUniqueId())) return false;
        long deadline = verdict.get().getRenderedAt() + plugin.getConfig().getLong("tribunal.appeal_window_hours", 48) * 60L * 60L * 1000L;
        if (System.currentTimeMillis() > deadline) return false;
        AppealFiledEvent event = new AppealFiledEvent(trial, appellant.getUniqueId(), deadline);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return false;
        trial.setAppealed(true);
        trial.setStatus(TrialStatus.APPEALED);
        save();
        return true;
    }

    private Optional<Verdict> conclude(Trial trial, Verdict verdict) {
        VerdictRenderedEvent event = new VerdictRenderedEvent(trial, verdict, verdict.getJudge(), trial.getVotes(), verdict.isOverridden());
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return Optional.empty();
        trial.setVerdict(verdict);
        trial.setStatus(TrialStatus.VERDICT_RENDERED);
        plugin.getIntegrationManager().afterVerdict(trial);
        save();
        return Optional.of(verdict);
    }

    private static boolean isPending(Trial trial) {
        return trial.getStatus() == TrialStatus.DOSSIER_OPEN || trial.getStatus() == TrialStatus.CONVOCATION;
    }

    private static int number(Trial trial) {return Integer.parseInt(trial.getId());}

    private static String nameOf(UUID player, String name) {
        String known = name != null ? name : Bukkit.getOfflinePlayer(player).getName();
        return known != null ? known : player.toString();
    }

    /** Only an online player is sent; a room location whose world is not loaded is skipped. */
    private static void sendTo(UUID player, Location location) {
        Player online = Bukkit.getPlayer(player);
        if (online != null && location != null) online.teleport(location);
    }
}
