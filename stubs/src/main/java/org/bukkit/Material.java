/* Stand-in for the Bukkit API (no registry serves it): the materials this server knows. */
package org.bukkit;

public enum Material {
    AIR,
    GOLD_INGOT,
    WRITTEN_BOOK,
    LECTERN,
    RED_WOOL,
    GREEN_WOOL
}
