/* Stand-in for the Bukkit API (no registry serves it): the type of a stored value. */
package org.bukkit.persistence;

public interface PersistentDataType<T, Z> {
    PersistentDataType<String, String> STRING = () -> String.class;

    Class<Z> getComplexType();
}
