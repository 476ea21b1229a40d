/*
 * Stand-in for the Bukkit API (no registry serves it): a player, with the messages it received, its permissions
 * (granted ones first, then the defaults that plugin.yml declares, "op" for an undeclared one), location, health
 * and inventory.
 */
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player implements OfflinePlayer, CommandSender {
    private final Server server;
    private final UUID id;
    private final String name;
    private final List<String> receivedMessages = new ArrayList<>();
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final PlayerInventory inventory = new PlayerInventory();
    private Location location;
    private double health = 20.0D;
    private boolean op;
    private boolean online;

    public Player(Server server, UUID id, String name, Location location) {
        this.server = server;
        this.id = id;
        this.name = name;
        this.location = location;
    }

    @Override public UUID getUniqueId() { return id; }

    @Override public String getName() { return name; }

    @Override public void sendMessage(String message) { receivedMessages.add(message); }

    /** What the player was told, oldest first; the console host prints and clears it. */
    public List<String> getReceivedMessages() { return receivedMessages; }

    @Override
    public boolean hasPermission(String permission) {
        Boolean granted = permissions.get(permission);
        if (granted != null) return granted;
        return switch (server.getPluginManager().getPermissionDefault(permission)) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }

    /** Grants (true) or denies (false) one permission, whatever its default. */
    public void setPermission(String permission, boolean value) { permissions.put(permission, value); }

    public void setOp(boolean op) { this.op = op; }

    public boolean isOnline() { return online; }

    public void setOnline(boolean online) { this.online = online; }

    public PlayerInventory getInventory() { return inventory; }

    /** The client is shown its inventory as it is; the stand-in has no client to refresh. */
    public void updateInventory() {}

    public Location getLocation() { return location; }

    public boolean teleport(Location location) {
        this.location = location;
        return true;
    }

    public double getHealth() { return health; }

    public void setHealth(double health) { this.health = health; }
}
