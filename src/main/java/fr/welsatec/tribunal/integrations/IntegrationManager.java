/*
 * Looks up five optional companion plugins, wraps each one that is found, and applies tribunal
 * side effects to them after verdicts and pardons. detect() must run first: until then every
 * wrapper field is null and every is...Enabled check returns false. Each check combines a config
 * switch, the wrapper's presence and the plugin's current enabled state, and is evaluated again on
 * every call, so a plugin disabled later stops receiving calls.
 */
package fr.welsatec.tribunal.integrations;

import fr.welsatec.tribunal.TribunalPlugin;
import fr.welsatec.tribunal.api.models.Trial;
import fr.welsatec.tribunal.api.models.VerdictType;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class IntegrationManager {
    private final TribunalPlugin plugin;
    private WitnessIntegration witness;
    private BountyBoardIntegration bountyBoard;
    private ReputationIntegration reputation;
    private ReanimateMCIntegration reanimateMC;
    private EpitaphIntegration epitaph;

    public IntegrationManager(TribunalPlugin plugin) {
        this.plugin = plugin;
    }

    public void detect() {
        Plugin witnessPlugin = Bukkit.getPluginManager().getPlugin("Witness");
        Plugin bountyBoardPlugin = Bukkit.getPluginManager().getPlugin("BountyBoard");
        Plugin reputationPlugin = Bukkit.getPluginManager().getPlugin("Reputation");
        Plugin reanimatePlugin = Bukkit.getPluginManager().getPlugin("ReanimateMC");
        Plugin epitaphPlugin = Bukkit.getPluginManager().getPlugin("Epitaph");

        // An absent plugin leaves its field null, and the getters below then return null, so
        // callers should test the matching is...Enabled method first.
        this.witness = witnessPlugin == null ? null : new WitnessIntegration(witnessPlugin);
        this.bountyBoard = bountyBoardPlugin == null ? null : new BountyBoardIntegration(plugin, bountyBoardPlugin);
        this.reputation = reputationPlugin == null ? null : new ReputationIntegration(plugin, reputationPlugin);
        this.reanimateMC = reanimatePlugin == null ? null : new ReanimateMCIntegration(reanimatePlugin);
        this.epitaph = epitaphPlugin == null ? null : new EpitaphIntegration(epitaphPlugin);

        log("Witness", witnessPlugin, isWitnessEnabled());
        log("BountyBoard", bountyBoardPlugin, isBountyBoardEnabled());
        log("Reputation", reputationPlugin, isReputationEnabled());
        log("ReanimateMC", reanimatePlugin, isReanimateEnabled());
        log("Epitaph", epitaphPlugin, isEpitaphEnabled());
    }

    public boolean isWitnessEnabled() {
        return plugin.getConfig().getBoolean("integration.witness.enabled", true) && witness != null && witness.isAvailable();
    }

    public boolean isBountyBoardEnabled() {
        return plugin.getConfig().getBoolean("integration.bountyboard.enabled", true) && bountyBoard != null && bountyBoard.isAvailable();
    }

    public boolean isReputationEnabled() {
        return plugin.getConfig().getBoolean("integration.reputation.enabled", true) && reputation != null && reputation.isAvailable();
    }

    public boolean isReanimateEnabled() {
        return plugin.getConfig().getBoolean("integration.reanimatemc.enabled", true) && reanimateMC != null && reanimateMC.isAvailable();
    }

    public boolean isEpitaphEnabled() {
        // Epitaph is the only integration that counts as off when its config key is missing.
        return plugin.getConfig().getBoolean("integration.epitaph.enabled", false) && epitaph != null && epitaph.isAvailable();
    }

    public WitnessIntegration getWitness() {
        return witness;
    }

    public ReputationIntegration getReputation() {
        return reputation;
    }

    public ReanimateMCIntegration getReanimateMC() {
        return reanimateMC;
    }

    public void afterVerdict(Trial trial) {
        // A trial without a verdict yet triggers nothing.
        trial.getVerdict().ifPresent(verdict -> {
            if (isReputationEnabled()) {
                if (verdict.getType() == VerdictType.GUILTY || verdict.getType() == VerdictType.CONTUMACE) {
                    // Taking the absolute value and then negating it keeps the penalty a deduction
                    // whatever sign is configured: both 20 and -20 give -20 points. Guilty and
                    // contumace verdicts share this penalty.
                    reputation.addPoints(trial.getDossier().getAccused(), -Math.abs(plugin.getConfig().getInt("integration.reputation.conviction_penalty", 20)), "Verdict Tribunal");
                } else if (verdict.getType() == VerdictType.INNOCENT) {
                    // Math.abs lets a configured -10 still grant 10 points on acquittal.
                    reputation.addPoints(trial.getDossier().getAccused(), Math.abs(plugin.getConfig().getInt("integration.reputation.acquittal_bonus", 10)), "Acquittement Tribunal");
                }
            }
            // The plaintiff's bounty on the accused is cancelled for every verdict type, and this
            // runs before the contumace bounty below, so a contumace verdict replaces the
            // plaintiff's bounty with the tribunal's own.
            if (isBountyBoardEnabled() && plugin.getConfig().getBoolean("integration.bountyboard.cancel_bounty_on_verdict", true)) {
                bountyBoard.cancelBounty(trial.getDossier().getPlaintiff(), trial.getDossier().getAccused());
            }
            if (isBountyBoardEnabled() && verdict.getType() == VerdictType.CONTUMACE && plugin.getConfig().getBoolean("integration.bountyboard.auto_bounty_on_contumace", true)) {
                bountyBoard.createContumaceBounty(trial.getDossier().getAccused());
            }
        });
    }

    public void afterPardon(Trial trial) {
        if (isReputationEnabled()) {
            // A pardon only changes reputation; bounties are left as they are.
            reputation.addPoints(trial.getDossier().getAccused(), Math.abs(plugin.getConfig().getInt("integration.reputation.pardon_bonus", 5)), "Grace Tribunal");
        }
    }

    private void log(String name, Plugin detected, boolean enabled) {
        // Absent plugins log nothing; a found plugin logs either enabled or disabled in config,
        // the latter also covering a plugin that is present but not enabled.
        if (detected != null && enabled) {
            plugin.getLogger().info("Integration enabled: " + name);
        } else if (detected != null) {
            plugin.getLogger().info("Integration detected but disabled in config: " + name);
        }
    }
}
