package fr.welsatec.tribunal.api;

import fr.welsatec.tribunal.api.models.Trial;
import fr.welsatec.tribunal.api.models.TrialDossier;
import fr.welsatec.tribunal.api.models.Verdict;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

/**
 * API publique du Tribunal.
 */
public interface TribunalAPI {

    /**
     * Récupère l'affaire en cours d'un joueur, si elle existe.
     */
    Optional<Trial> getActiveTrial(UUID player);

    /**
     * Liste les N dernières affaires d'un joueur.
     */
    List<Trial> getTrialHistory(UUID player, int limit);

    /**
     * Crée et ouvre un dossier.
     */
    TrialDossier openDossier(UUID plaintiff, UUID accused, List<String> evidenceReportIds);

    /**
     * Récupère le verdict d'une affaire par ID.
     */
    Optional<Verdict> getVerdict(String trialId);

    /**
     * Vérifie si un joueur est emprisonné.
     */
    boolean isImprisoned(UUID player);

    /**
     * Temps restant de détention en secondes.
     */
    long getRemainingPrisonTime(UUID player);

    /**
     * Vérifie si un joueur est un juge élu.
     */
    boolean isJudge(UUID player);
}
