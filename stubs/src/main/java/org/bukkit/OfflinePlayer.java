/* Stand-in for the Bukkit API (no registry serves it): a player the server knows, online or not. */
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    UUID getUniqueId();

    String getName();
}
