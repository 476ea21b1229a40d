/*
 * Holds the list of tribunal rooms, filled from storage by load or by createRoom, and persists
 * changes through the trial manager's save.
 */
package fr.welsatec.tribunal.managers;

import fr.welsatec.tribunal.TribunalPlugin;
import fr.welsatec.tribunal.api.models.TribunalRoom;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.bukkit.Location;

public class RoomManager {
    private final TribunalPlugin plugin;
    private final List<TribunalRoom> rooms = new ArrayList<>();

    public RoomManager(TribunalPlugin plugin) {this.plugin = plugin;}

    public void load(List<TribunalRoom> loadedRooms) {
        rooms.clear();
        rooms.addAll(loadedRooms);
    }

    /**
     * The id is the lowercased name, and all four locations start at the given center. A room with
     * the same id is replaced, and the new room goes to the end of the list.
     */
    public TribunalRoom createRoom(String name, Location center) {
        TribunalRoom room = new TribunalRoom(name.toLowerCase(), name, center, center, center, center);
        rooms.removeIf(existing -> existing.getId().equalsIgnoreCase(room.getId()));
        rooms.add(room);
        plugin.getTrialManager().save();
        return room;
    }

    /**
     * Returns the first room in list order, or empty when there are none.
     */
    public Optional<TribunalRoom> firstRoom() {return rooms.stream().findFirst();}

    public List<TribunalRoom> getRooms() {return List.copyOf(rooms);}
}
