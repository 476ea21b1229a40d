package fr.welsatec.tribunal.utils;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

/** Locations as "world,x,y,z", the form of the prison cell in config.yml and of the stored rooms. */
public final class LocationUtil {
    private LocationUtil() {}

    public static String serialize(Location location) {
        if (location == null) return null;
        return location.getWorld().getName() + "," + location.getX() + "," + location.getY() + "," + location.getZ();
    }

    /**
     * Null for a missing, empty or unreadable value, and for a world that is not loaded.
     */
    public static Location deserialize(String value) {
        String[] parts = value == null ? new String[0] : value.split(",");
        if (parts.length != 4) return null;
        World world = Bukkit.getWorld(parts[0].trim());
        if (world == null) return null;
        try {
            return new Location(world, Double.parseDouble(parts[1].trim()), Double.parseDouble(parts[2].trim()), Double.parseDouble(parts[3].trim()));
        } catch (NumberFormatException exception) {
            return null;
        }
    }
}
