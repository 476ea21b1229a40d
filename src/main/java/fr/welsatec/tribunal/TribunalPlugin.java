/*
 * Bukkit entry point: on enable it writes default files, builds the messages, YAML storage and
 * eight managers, detects integrations and loads the stored rooms, prison terms, judges and
 * trials. Only then does it create the public API, bind the tribunal command and four listeners,
 * and start a once-a-minute timer. The operational flag comes from config and Witness detection
 * and is recomputed by reloadPlugin; it is only stored here, and enabling goes on either way.
 * Other classes reach the managers through the accessors or the static instance.
 */
package fr.welsatec.tribunal;

import fr.welsatec.tribunal.api.DefaultTribunalAPI;
import fr.welsatec.tribunal.api.TribunalAPI;
import fr.welsatec.tribunal.commands.TribunalCommand;
import fr.welsatec.tribunal.integrations.IntegrationManager;
import fr.welsatec.tribunal.listeners.PlayerChatListener;
import fr.welsatec.tribunal.listeners.PlayerInteractListener;
import fr.welsatec.tribunal.listeners.PlayerMoveListener;
import fr.welsatec.tribunal.listeners.PlayerQuitListener;
import fr.welsatec.tribunal.managers.ChatManager;
import fr.welsatec.tribunal.managers.ElectionManager;
import fr.welsatec.tribunal.managers.JuryManager;
import fr.welsatec.tribunal.managers.PrisonManager;
import fr.welsatec.tribunal.managers.RoomManager;
import fr.welsatec.tribunal.managers.SentenceManager;
import fr.welsatec.tribunal.managers.TrialManager;
import fr.welsatec.tribunal.storage.StorageProvider;
import fr.welsatec.tribunal.storage.YamlStorage;
import fr.welsatec.tribunal.utils.MessageUtil;

import java.io.File;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Tribunal — système judiciaire RP pour Minecraft.
 */
public final class TribunalPlugin extends JavaPlugin {

    private static TribunalPlugin instance;

    // ── Managers ────────────────────────────────────────────────────────────
    private MessageUtil messages;
    private StorageProvider storage;
    private IntegrationManager integrationManager;
    private RoomManager roomManager;
    private PrisonManager prisonManager;
    private ElectionManager electionManager;
    private JuryManager juryManager;
    private ChatManager chatManager;
    private SentenceManager sentenceManager;
    private TrialManager trialManager;

    // ── API publique ─────────────────────────────────────────────────────────
    private TribunalAPI api;

    /** true si le système peut s'activer (witness disponible ou pas d'exigence). */
    private boolean operational;

    // ── Lifecycle ────────────────────────────────────────────────────────────

    @Override
    public void onEnable() {
        // Assigned before any manager is constructed, so code run from their constructors can
        // already reach the plugin through getInstance.
        instance = this;

        // Both files must be on disk before MessageUtil and the config reads below use them; an
        // existing messages.yml is skipped rather than rewritten.
        saveDefaultConfig();
        saveResourceIfMissing("messages.yml");

        this.messages = new MessageUtil(this);
        this.storage = new YamlStorage(this);

        // Managers
        this.integrationManager = new IntegrationManager(this);
        this.roomManager        = new RoomManager(this);
        this.prisonManager      = new PrisonManager(this);
        this.electionManager    = new ElectionManager(this);
        this.juryManager        = new JuryManager(this);
        this.chatManager        = new ChatManager(this);
        this.sentenceManager    = new SentenceManager(this);
        // Only the trial manager receives the storage directly. All managers are built before
        // detection and loading, so no stored data exists yet while they are constructed.
        this.trialManager       = new TrialManager(this, storage);

        // Chargement Witness en premier
        integrationManager.detect();

        // Évaluation de l'opérabilité
        boolean required = getConfig().getBoolean("tribunal.disable_without_witness", true);
        // A missing key counts as true. Example: with disable_without_witness false, operational
        // is true whatever detect found; with it true, operational is exactly whether Witness was
        // enabled.
        this.operational = !required || integrationManager.isWitnessEnabled();

        if (!operational) {
            getLogger().warning("Witness is required by config; Tribunal will load in read-only command mode.");
        }

        // Chargement des données persistées
        roomManager.load(storage.loadRooms());
        // Rooms, prison terms and judges are read from storage and handed in, while the trial
        // manager's load takes no argument because it got the storage at construction.
        prisonManager.load(storage.loadPrisonTerms());
        electionManager.load(storage.loadJudges());
        trialManager.load();

        // API publique
        this.api = new DefaultTribunalAPI(
            trialManager, prisonManager, electionManager
        );

        // Commandes + listeners
        registerCommand();
        // Listeners are registered only after all data is loaded, so the first events see the
        // persisted state.
        registerListeners();

        // Tâche périodique : vérif prison + convocations
        getServer().getScheduler().runTaskTimer(
            this,
            () -> {
                // Delay and period are both 20 × 60 = 1200 ticks, one minute at the normal 20
                // ticks per second, so the first check comes a minute after enable; it runs on the
                // main server thread, prison first, then convocations.
                prisonManager.tick();
                trialManager.tickConvocations();
            },
            20L * 60L,
            20L * 60L
        );

        getLogger().info("Tribunal enabled with " + trialManager.getAllTrials().size() + " stored trials.");
    }

    @Override
    public void onDisable() {
        // Null when onEnable failed before the trial manager was built. Its save() stores the rooms,
        // prison terms and judges along with the trials.
        if (trialManager != null) trialManager.save();
    }

    /**
     * Reloads config and messages, reruns Witness detection and recomputes operational by the same
     * rule as onEnable, then calls the trial manager's save. Managers are not rebuilt, stored data
     * is not reread, and the command, listeners and timer stay as they were.
     */
    public void reloadPlugin() {
        reloadConfig();
        messages.reload();
        integrationManager.detect();
        // recalcul operational
        boolean required = getConfig().getBoolean("tribunal.disable_without_witness", true);
        this.operational = !required || integrationManager.isWitnessEnabled();
        trialManager.save();
    }

    // ── Accesseurs ───────────────────────────────────────────────────────────

    public static TribunalPlugin getInstance()    { return instance; }
    public TribunalAPI getApi()                   { return api; }
    public boolean isOperational()                { return operational; }
    public MessageUtil getMessages()              { return messages; }
    public IntegrationManager getIntegrationManager() { return integrationManager; }
    public RoomManager getRoomManager()           { return roomManager; }
    public PrisonManager getPrisonManager()       { return prisonManager; }
    public ElectionManager getElectionManager()   { return electionManager; }
    public JuryManager getJuryManager()           { return juryManager; }
    public ChatManager getChatManager()           { return chatManager; }
    public SentenceManager getSentenceManager()   { return sentenceManager; }
    public TrialManager getTrialManager()         { return trialManager; }

    // ── Enregistrements internes ─────────────────────────────────────────────

    private void registerCommand() {
        TribunalCommand handler = new TribunalCommand(this);
        // getCommand gives null when plugin.yml declares no tribunal command, and the command then
        // stays unbound without an error. One handler object serves both execution and tab
        // completion.
        PluginCommand cmd = getCommand("tribunal");
        if (cmd != null) {
            cmd.setExecutor(handler);
            cmd.setTabCompleter(handler);
        }
    }

    private void registerListeners() {
        var pm = getServer().getPluginManager();
        pm.registerEvents(new PlayerInteractListener(this), this);
        pm.registerEvents(new PlayerMoveListener(this),     this);
        pm.registerEvents(new PlayerQuitListener(this),     this);
        pm.registerEvents(new PlayerChatListener(this),     this);
    }

    /**
     * Checks the data folder first because saveResource with replace off still logs a warning for
     * an existing file.
     */
    private void saveResourceIfMissing(String name) {
        File file = new File(getDataFolder(), name);
        if (!file.exists()) saveResource(name, false);
    }
}
