/* Stand-in for the Bukkit API (no registry serves it): the server console, which holds every permission. */
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class ConsoleCommandSender implements CommandSender {
    private final List<String> receivedMessages = new ArrayList<>();

    @Override public void sendMessage(String message) { receivedMessages.add(message); }

    @Override public boolean hasPermission(String permission) { return true; }

    /** What the console was told, oldest first; the console host prints and clears it. */
    public List<String> getReceivedMessages() { return receivedMessages; }
}
