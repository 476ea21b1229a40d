/* Stand-in for the Bukkit API (no registry serves it): values that plug-ins store on an item, by key. */
package org.bukkit.persistence;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public class PersistentDataContainer {
    private final Map<NamespacedKey, Object> values = new HashMap<>();

    public <T, Z> void set(NamespacedKey key, PersistentDataType<T, Z> type, Z value) { values.put(key, value); }

    /** Null when nothing is stored under the key. */
    public <T, Z> Z get(NamespacedKey key, PersistentDataType<T, Z> type) { return type.getComplexType().cast(values.get(key)); }
}
