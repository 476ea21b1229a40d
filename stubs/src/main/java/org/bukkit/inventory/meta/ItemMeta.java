/* Stand-in for the Bukkit API (no registry serves it): an item's data, with what plug-ins store on it. */
package org.bukkit.inventory.meta;

import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta {
    private final PersistentDataContainer container = new PersistentDataContainer();

    public PersistentDataContainer getPersistentDataContainer() { return container; }
}
