/*
 * Applies the configured temp-ban rule to chat and enforces stored bans at login. A chat message
 * from a player without the bypass permission is lowercased and checked against each configured
 * detect word as a substring. The first match cancels the message and bans the player for the
 * configured default duration. At login, a player whose stored end time is still in the future is
 * refused with the formatted ban message. A stored ban that has passed or cannot be read is
 * deleted instead. Chat events arrive off the main thread, so this relies on the ban manager's
 * locking and thread-aware kick.
 */
package com.yourname.watchdogbansystem.listeners;

import com.yourname.watchdogbansystem.WatchdogBanSystem;

import java.time.Instant;
import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerLoginEvent;

public class ChatListener implements Listener {

    private final WatchdogBanSystem plugin;

    public ChatListener(WatchdogBanSystem plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();

        // Check if the player has the bypass permission
        if (player.hasPermission("watchdog.bypass")) {
            return;
        }

        // Both sides are lowercased, so matching ignores case, and a match can sit inside a longer
        // word: a word "ip" matches "ship".
        String message = event.getMessage().toLowerCase();
        // Read on every message, so new words take effect as soon as the config is reloaded; with
        // no words configured, nothing is ever detected.
        List<String> detectWords = plugin.getConfigManager().getDetectWords();

        for (String word : detectWords) {
            // An empty string in the list would match every message, since contains("") is always
            // true.
            if (message.contains(word.toLowerCase())) {
                // Cancel the chat message
                event.setCancelled(true);

                // Ban the player with the default duration from config
                plugin.getBanManager().tempBanPlayer(
                        player.getUniqueId(),
                        player.getName(), // Pass player name
                        "Promoting other servers/IPs",
                        plugin.getConfigManager().getBanDurationString()
                );
                plugin.getLogger().info(player.getName() + " was detected promoting and has been temporarily banned.");
                // Returning stops the loop, so one message causes at most one ban call even when
                // several words match.
                return; // Ban only on the first detected word
            }
        }
    }

    @EventHandler
    public void onPlayerLogin(PlayerLoginEvent event) {
        UUID playerUUID = event.getPlayer().getUniqueId();
        // Any stored entry under the UUID counts as banned, even one with no readable end time.
        if (plugin.getBanManager().isBanned(playerUUID)) {
            Instant banUntil = plugin.getBanManager().getBanUntil(playerUUID);
            // A missing or malformed end time makes getBanUntil return null, which falls through
            // to the else branch and removes the entry.
            if (banUntil != null && Instant.now().isBefore(banUntil)) {
                // Player is still banned, kick them with the ban message
                String reason = plugin.getBanManager().getBanReason(playerUUID);
                // The reason may be null if the entry has no reason key.
                event.disallow(PlayerLoginEvent.Result.KICK_BANNED,
                        plugin.getBanManager().getBanMessage(reason, banUntil));
            } else {
                // Ban has expired
                plugin.getBanManager().unbanPlayer(playerUUID);
            }
        }
    }
}
