/* Stand-in for the Bukkit API (no registry serves it): the meta of a written book. */
package org.bukkit.inventory.meta;

public class BookMeta extends ItemMeta {
}
