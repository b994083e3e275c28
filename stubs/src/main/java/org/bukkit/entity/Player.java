// Stand-in for the Bukkit API, not the real one.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;

public class Player {

    private final String name;
    private final boolean op;

    public Player(String name, boolean op) {
        this.name = name;
        this.op = op;
    }

    public UUID getUniqueId() {
        // Offline-mode id
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String getName() {
        return name;
    }

    public boolean hasPermission(String permission) {
        // Operators hold every permission
        return op;
    }

    public boolean isOnline() {
        return Bukkit.getPlayer(name) == this;
    }

    public void kickPlayer(String message) {
        Bukkit.getServer().removePlayer(this, name + " was kicked: " + message);
    }
}
