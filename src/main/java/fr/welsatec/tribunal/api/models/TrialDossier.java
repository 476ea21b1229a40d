/*
 * Fixed description of a case as filed: both parties with their names, three lists of evidence
 * strings, the filing time and the convocation deadline. The constructor copies each list, and the
 * getters return read-only views of those copies. So neither the caller's original lists nor a
 * getter's result can change the dossier. Trial holds one of these and reads the accused and
 * plaintiff from it in involves().
 */
package fr.welsatec.tribunal.api.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** Immutable trial dossier. */
public class TrialDossier {
    private final String id;
    private final UUID plaintiff;
    private final String plaintiffName;
    private final UUID accused;
    private final String accusedName;
    private final List<String> witnessReports;
    private final List<String> arrestTokens;
    private final List<String> braveryReports;
    private final long filedAt;
    /**
     * No ordering against filedAt is enforced.
     */
    private final long convocationDeadline;

    public TrialDossier(String id,
                        UUID plaintiff,
                        String plaintiffName,
                        UUID accused,
                        String accusedName,
                        List<String> witnessReports,
                        List<String> arrestTokens,
                        List<String> braveryReports,
                        long filedAt,
                        long convocationDeadline) {
        this.id = id;
        this.plaintiff = plaintiff;
        this.plaintiffName = plaintiffName;
        this.accused = accused;
        this.accusedName = accusedName;
        // Copying here means a null list throws at construction. Later edits to the caller's list
        // are not seen. The strings themselves are kept as given.
        this.witnessReports = new ArrayList<>(witnessReports);
        this.arrestTokens = new ArrayList<>(arrestTokens);
        this.braveryReports = new ArrayList<>(braveryReports);
        this.filedAt = filedAt;
        this.convocationDeadline = convocationDeadline;
    }

    public String getId() { return id; }

    public UUID getPlaintiff() { return plaintiff; }

    public String getPlaintiffName() { return plaintiffName; }

    public UUID getAccused() { return accused; }

    public String getAccusedName() { return accusedName; }

    /**
     * Read-only view over the private copy; add or remove calls on it throw
     * UnsupportedOperationException.
     */
    public List<String> getWitnessReports() { return Collections.unmodifiableList(witnessReports); }

    public List<String> getArrestTokens() { return Collections.unmodifiableList(arrestTokens); }

    public List<String> getBraveryReports() { return Collections.unmodifiableList(braveryReports); }

    public long getFiledAt() { return filedAt; }

    public long getConvocationDeadline() { return convocationDeadline; }
}
