/*
 * Adapter that answers each TribunalAPI call by delegating to the trial, prison or election
 * manager handed in at construction, holding no state of its own.
 */
package fr.welsatec.tribunal.api;

import fr.welsatec.tribunal.api.models.Trial;
import fr.welsatec.tribunal.api.models.TrialDossier;
import fr.welsatec.tribunal.api.models.Verdict;
import fr.welsatec.tribunal.managers.ElectionManager;
import fr.welsatec.tribunal.managers.PrisonManager;
import fr.welsatec.tribunal.managers.TrialManager;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

/**
 * Implémentation par défaut de l'API publique Tribunal.
 */
public class DefaultTribunalAPI implements TribunalAPI {

    private final TrialManager trialManager;
    private final PrisonManager prisonManager;
    private final ElectionManager electionManager;

    public DefaultTribunalAPI(
        TrialManager trialManager,
        PrisonManager prisonManager,
        ElectionManager electionManager
    ) {
        this.trialManager = trialManager;
        this.prisonManager = prisonManager;
        this.electionManager = electionManager;
    }

    @Override public Optional<Trial> getActiveTrial(UUID player) {
        return trialManager.getActiveTrial(player);
    }

    @Override public List<Trial> getTrialHistory(UUID player, int limit) {
        return trialManager.getTrialHistory(player, limit);
    }

    @Override public TrialDossier openDossier(UUID plaintiff, UUID accused, List<String> evidenceReportIds) {
        // The second and fourth arguments of the manager's openDossier are passed as null, and of
        // the object it returns only the dossier goes back to the caller.
        return trialManager.openDossier(plaintiff, null, accused, null, evidenceReportIds).getDossier();
    }

    @Override public Optional<Verdict> getVerdict(String trialId) {
        // Empty when no trial has that id or when the found trial's verdict is empty.
        return trialManager.getTrial(trialId).flatMap(Trial::getVerdict);
    }

    @Override public boolean isImprisoned(UUID player) {
        return prisonManager.isImprisoned(player);
    }

    @Override public long getRemainingPrisonTime(UUID player) {
        // The value is whatever the prison manager reports in seconds; no conversion happens here.
        return prisonManager.getRemainingSeconds(player);
    }

    @Override public boolean isJudge(UUID player) {
        return electionManager.isJudge(player);
    }
}
