/*
 * Converts each model to YAML sections and back. Every save builds a fresh document from the
 * in-memory objects and writes it to that kind's file, and every load walks the file's top-level
 * keys to rebuild the objects. A trial carries nested votes, verdict and sentence sections,
 * written only when present. Rooms keep their locations as LocationUtil strings. A write failure
 * is logged rather than thrown.
 */
package fr.welsatec.tribunal.storage;

import fr.welsatec.tribunal.TribunalPlugin;
import fr.welsatec.tribunal.api.models.JudgeMandate;
import fr.welsatec.tribunal.api.models.JuryChoice;
import fr.welsatec.tribunal.api.models.JuryVote;
import fr.welsatec.tribunal.api.models.PrisonTerm;
import fr.welsatec.tribunal.api.models.Sentence;
import fr.welsatec.tribunal.api.models.SentenceType;
import fr.welsatec.tribunal.api.models.Trial;
import fr.welsatec.tribunal.api.models.TrialDossier;
import fr.welsatec.tribunal.api.models.TrialStatus;
import fr.welsatec.tribunal.api.models.TribunalRoom;
import fr.welsatec.tribunal.api.models.Verdict;
import fr.welsatec.tribunal.api.models.VerdictType;
import fr.welsatec.tribunal.utils.LocationUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * One YAML file per kind in the data folder: trials.yml, rooms.yml, prison.yml and judges.yml, each keyed by id.
 * A missing file loads as empty.
 */
public class YamlStorage implements StorageProvider {
    private final TribunalPlugin plugin;

    public YamlStorage(TribunalPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public List<Trial> loadTrials() {
        YamlConfiguration yaml = load("trials.yml");
        List<Trial> trials = new ArrayList<>();
        // Each top-level key is a trial id, and the same string becomes both the dossier id and
        // the trial id.
        for (String id : yaml.getKeys(false)) {
            ConfigurationSection section = yaml.getConfigurationSection(id);
            // Plaintiff and accused must be present as valid UUID strings, since UUID.fromString
            // throws on null or malformed text and ends the whole load.
            TrialDossier dossier = new TrialDossier(id,
                    UUID.fromString(section.getString("plaintiff")), section.getString("plaintiff_name"),
                    UUID.fromString(section.getString("accused")), section.getString("accused_name"),
                    section.getStringList("witness_reports"), section.getStringList("arrest_tokens"), section.getStringList("bravery_reports"),
                    section.getLong("filed_at", 0L), section.getLong("convocation_deadline", 0L));
            // The fourth constructor argument takes the current time at load rather than a stored
            // value; started_at is restored separately below.
            Trial trial = new Trial(id, dossier, TrialStatus.valueOf(section.getString("status")), System.currentTimeMillis());
            // A trial not yet started was saved with no judge key, so uuid returns null here and
            // the trial loads without a judge.
            trial.setJudge(uuid(section.getString("judge")), section.getString("judge_name"));
            // getStringList returns an empty list for an absent key, so a trial without a jury
            // loads with an empty one.
            trial.setJury(section.getStringList("jury").stream().map(UUID::fromString).toList());
            ConfigurationSection votes = section.getConfigurationSection("votes");
            // A trial without votes has no votes section, and the null check turns that case into
            // an empty loop.
            for (String juror : votes == null ? List.<String>of() : votes.getKeys(false)) {
                trial.putVote(new JuryVote(UUID.fromString(juror), votes.getString(juror + ".name"), JuryChoice.valueOf(votes.getString(juror + ".choice")), votes.getLong(juror + ".voted_at", 0L)));
            }
            // The verdict, like the sentence below, is rebuilt only when its type key exists,
            // matching saveTrials, which writes these sections only when they are present.
            if (section.getString("verdict.type") != null) {
                trial.setVerdict(new Verdict(VerdictType.valueOf(section.getString("verdict.type")), uuid(section.getString("verdict.judge")), section.getString("verdict.judge_name"),
                        section.getBoolean("verdict.overridden", false), section.getLong("verdict.rendered_at", 0L)));
            }
            if (section.getString("sentence.type") != null) {
                // A missing sentence value reads as the empty string, and missing timestamps read
                // as 0.
                Sentence sentence = new Sentence(SentenceType.valueOf(section.getString("sentence.type")), section.getString("sentence.value", ""), uuid(section.getString("sentence.judge")),
                        section.getString("sentence.judge_name"), section.getLong("sentence.applied_at", 0L), section.getLong("sentence.expires_at", 0L));
                sentence.setPardoned(section.getBoolean("sentence.pardoned", false));
                trial.setSentence(sentence);
            }
            // A trial saved without a phase falls back to CONVOCATION.
            trial.setPhase(section.getString("phase", "CONVOCATION"));
            trial.setStartedAt(section.getLong("started_at", 0L));
            trial.setAppealed(section.getBoolean("appealed", false));
            trials.add(trial);
        }
        return trials;
    }

    @Override
    public List<TribunalRoom> loadRooms() {
        YamlConfiguration yaml = load("rooms.yml");
        List<TribunalRoom> rooms = new ArrayList<>();
        for (String id : yaml.getKeys(false)) {
            // A room without a name takes its id as its name, and each location that is missing,
            // unreadable or in an unloaded world comes back null.
            rooms.add(new TribunalRoom(id, yaml.getString(id + ".name", id), location(yaml, id + ".center"), location(yaml, id + ".judge_podium"),
                    location(yaml, id + ".accused_podium"), location(yaml, id + ".jury_bench")));
        }
        return rooms;
    }

    @Override
    public Map<UUID, PrisonTerm> loadPrisonTerms() {
        YamlConfiguration yaml = load("prison.yml");
        Map<UUID, PrisonTerm> terms = new HashMap<>();
        for (String player : yaml.getKeys(false)) {
            // Each key is the player's UUID, and the term is then stored under getPlayer(), which
            // holds that same UUID.
            PrisonTerm term = new PrisonTerm(UUID.fromString(player), yaml.getString(player + ".trial"), yaml.getLong(player + ".started_at", 0L), yaml.getLong(player + ".expires_at", 0L));
            term.setPardoned(yaml.getBoolean(player + ".pardoned", false));
            terms.put(term.getPlayer(), term);
        }
        return terms;
    }

    @Override
    public Map<UUID, JudgeMandate> loadJudges() {
        YamlConfiguration yaml = load("judges.yml");
        Map<UUID, JudgeMandate> judges = new HashMap<>();
        for (String judge : yaml.getKeys(false)) {
            // The key is parsed twice, once for the map key and once for the mandate, so both hold
            // the same UUID.
            judges.put(UUID.fromString(judge), new JudgeMandate(UUID.fromString(judge), yaml.getString(judge + ".name"), yaml.getLong(judge + ".elected_at", 0L), yaml.getLong(judge + ".expires_at", 0L)));
        }
        return judges;
    }

    @Override
    public void saveTrials(Collection<Trial> trials) {
        // A new document is built on every call, so any trial absent from the collection drops out
        // of the file once it is written.
        YamlConfiguration yaml = new YamlConfiguration();
        for (Trial trial : trials) {
            String path = trial.getId() + ".";
            TrialDossier dossier = trial.getDossier();
            yaml.set(path + "plaintiff", dossier.getPlaintiff().toString());
            yaml.set(path + "plaintiff_name", dossier.getPlaintiffName());
            yaml.set(path + "accused", dossier.getAccused().toString());
            yaml.set(path + "accused_name", dossier.getAccusedName());
            yaml.set(path + "witness_reports", dossier.getWitnessReports());
            yaml.set(path + "arrest_tokens", dossier.getArrestTokens());
            yaml.set(path + "bravery_reports", dossier.getBraveryReports());
            yaml.set(path + "filed_at", dossier.getFiledAt());
            yaml.set(path + "convocation_deadline", dossier.getConvocationDeadline());
            yaml.set(path + "status", trial.getStatus().name());
            // Objects.toString with a null default writes null for a missing judge, and setting
            // null removes the key, which loadTrials then reads back as null.
            yaml.set(path + "judge", Objects.toString(trial.getJudge(), null));
            yaml.set(path + "judge_name", trial.getJudgeName());
            yaml.set(path + "jury", trial.getJury().stream().map(UUID::toString).toList());
            for (JuryVote vote : trial.getVotes().values()) {
                // Votes nest under the juror's UUID string, which loadTrials parses back with
                // UUID.fromString.
                String at = path + "votes." + vote.getJuror() + ".";
                yaml.set(at + "name", vote.getJurorName());
                yaml.set(at + "choice", vote.getChoice().name());
                yaml.set(at + "voted_at", vote.getVotedAt());
            }
            // The verdict section is written only when a verdict exists, so loadTrials can test
            // for verdict.type.
            trial.getVerdict().ifPresent(verdict -> {
                yaml.set(path + "verdict.type", verdict.getType().name());
                yaml.set(path + "verdict.judge", Objects.toString(verdict.getJudge(), null));
                yaml.set(path + "verdict.judge_name", verdict.getJudgeName());
                yaml.set(path + "verdict.overridden", verdict.isOverridden());
                yaml.set(path + "verdict.rendered_at", verdict.getRenderedAt());
            });
            trial.getSentence().ifPresent(sentence -> {
                yaml.set(path + "sentence.type", sentence.getType().name());
                yaml.set(path + "sentence.value", sentence.getValue());
                yaml.set(path + "sentence.judge", Objects.toString(sentence.getJudge(), null));
                yaml.set(path + "sentence.judge_name", sentence.getJudgeName());
                yaml.set(path + "sentence.applied_at", sentence.getAppliedAt());
                yaml.set(path + "sentence.expires_at", sentence.getExpiresAt());
                yaml.set(path + "sentence.pardoned", sentence.isPardoned());
            });
            yaml.set(path + "phase", trial.getPhase());
            yaml.set(path + "started_at", trial.getStartedAt());
            yaml.set(path + "appealed", trial.isAppealed());
        }
        save(yaml, "trials.yml");
    }

    @Override
    public void saveRooms(List<TribunalRoom> rooms) {
        // LocationUtil.serialize turns a null location into null, so an unset podium or bench
        // leaves no key and loads back as null.
        YamlConfiguration yaml = new YamlConfiguration();
        for (TribunalRoom room : rooms) {
            yaml.set(room.getId() + ".name", room.getName());
            yaml.set(room.getId() + ".center", LocationUtil.serialize(room.getCenter()));
            yaml.set(room.getId() + ".judge_podium", LocationUtil.serialize(room.getJudgePodium()));
            yaml.set(room.getId() + ".accused_podium", LocationUtil.serialize(room.getAccusedPodium()));
            yaml.set(room.getId() + ".jury_bench", LocationUtil.serialize(room.getJuryBench()));
        }
        save(yaml, "rooms.yml");
    }

    @Override
    public void savePrisonTerms(Map<UUID, PrisonTerm> terms) {
        YamlConfiguration yaml = new YamlConfiguration();
        // Terms are keyed by the player's UUID, the same key loadPrisonTerms parses.
        for (PrisonTerm term : terms.values()) {
            yaml.set(term.getPlayer() + ".trial", term.getTrialId());
            yaml.set(term.getPlayer() + ".started_at", term.getStartedAt());
            yaml.set(term.getPlayer() + ".expires_at", term.getExpiresAt());
            yaml.set(term.getPlayer() + ".pardoned", term.isPardoned());
        }
        save(yaml, "prison.yml");
    }

    @Override
    public void saveJudges(Map<UUID, JudgeMandate> judges) {
        YamlConfiguration yaml = new YamlConfiguration();
        // Each mandate is keyed by the judge's UUID, and the name and both timestamps sit beneath
        // it.
        for (JudgeMandate mandate : judges.values()) {
            yaml.set(mandate.getJudge() + ".name", mandate.getJudgeName());
            yaml.set(mandate.getJudge() + ".elected_at", mandate.getElectedAt());
            yaml.set(mandate.getJudge() + ".expires_at", mandate.getExpiresAt());
        }
        save(yaml, "judges.yml");
    }

    private YamlConfiguration load(String name) {
        return YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), name));
    }

    private void save(YamlConfiguration yaml, String name) {
        // An IOException is logged as a warning and not rethrown, so callers such as
        // TrialManager.save go on with their in-memory state without learning of the failure.
        try {
            yaml.save(new File(plugin.getDataFolder(), name));
        } catch (IOException exception) {
            plugin.getLogger().warning("Unable to save " + name + ": " + exception.getMessage());
        }
    }

    private static Location location(YamlConfiguration yaml, String path) {
        // A missing path gives a null string, which deserialize turns into a null location.
        return LocationUtil.deserialize(yaml.getString(path));
    }

    private static UUID uuid(String value) {
        // Null passes through, so an optional UUID field such as a judge can be absent.
        return value == null ? null : UUID.fromString(value);
    }
}
