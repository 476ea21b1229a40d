/*
 * Checks that each integration flag follows both whether its plugin is enabled and the config,
 * read live with no reload; Epitaph starts off by config.
 */
package fr.welsatec.tribunal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.welsatec.tribunal.integrations.IntegrationManager;

import org.junit.jupiter.api.Test;

class IntegrationTest extends ServerTestCase {

    @Test
    void integrationsFollowTheirPluginsAndTheConfig() {
        IntegrationManager integrations = plugin.getIntegrationManager();
        assertTrue(integrations.isWitnessEnabled() && integrations.isReputationEnabled() && integrations.isBountyBoardEnabled() && integrations.isReanimateEnabled());
        assertFalse(integrations.isEpitaphEnabled());
        plugin.getConfig().set("integration.epitaph.enabled", true);
        assertTrue(integrations.isEpitaphEnabled());
        server.getPluginManager().disablePlugin(bountyBoard);
        assertFalse(integrations.isBountyBoardEnabled());
        // With reputation off, a guilty verdict leaves Carol at 0 instead of the -20 it gives
        // otherwise.
        plugin.getConfig().set("integration.reputation.enabled", false);
        judgedTrial();
        assertEquals(0, reputation.getApi().getScore(player("Carol").getUniqueId()));
    }
}
