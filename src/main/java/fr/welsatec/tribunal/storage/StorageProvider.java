package fr.welsatec.tribunal.storage;

import fr.welsatec.tribunal.api.models.JudgeMandate;
import fr.welsatec.tribunal.api.models.PrisonTerm;
import fr.welsatec.tribunal.api.models.Trial;
import fr.welsatec.tribunal.api.models.TribunalRoom;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Keeps trials, rooms, prison terms and judges across restarts; a save replaces what was stored before. */
public interface StorageProvider {
    List<Trial> loadTrials();

    List<TribunalRoom> loadRooms();

    Map<UUID, PrisonTerm> loadPrisonTerms();

    Map<UUID, JudgeMandate> loadJudges();

    void saveTrials(Collection<Trial> trials);

    void saveRooms(List<TribunalRoom> rooms);

    void savePrisonTerms(Map<UUID, PrisonTerm> terms);

    void saveJudges(Map<UUID, JudgeMandate> judges);
}
