/*
 * Keeps temporary bans in bans.yml inside the plugin's data folder. Each ban is a top-level UUID
 * key holding the player's name, the reason, and an ISO-8601 end time. A ban is written and saved
 * at once, and the player is kicked if online, with the kick moved onto the main thread when
 * needed. A repeating asynchronous task, started by startBanChecker and cancelled by
 * stopBanChecker, deletes entries whose end time has passed. Calls arrive from the async chat
 * thread, the scheduler thread and the main thread. For that reason, every method that touches
 * bansConfig holds this instance's monitor.
 */
package com.yourname.watchdogbansystem.managers;

import com.yourname.watchdogbansystem.WatchdogBanSystem;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public class BanManager {

    private final WatchdogBanSystem plugin;
    private File bansFile;
    private FileConfiguration bansConfig;
    /**
     * Handle of the repeating expiry task; null when it is not scheduled.
     */
    private BukkitTask banCheckerTask;

    public BanManager(WatchdogBanSystem plugin) {
        this.plugin = plugin;
        // The file is created first so that loading reads either existing bans or an empty file; a
        // creation failure is only logged.
        setupBansFile();
        loadBans();
    }

    private void setupBansFile() {
        bansFile = new File(plugin.getDataFolder(), "bans.yml");
        if (!bansFile.exists()) {
            try {
                bansFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Could not create bans.yml: " + e.getMessage());
            }
        }
    }

    /**
     * Replaces the whole in-memory copy with the file's contents, so changes not yet saved are
     * discarded.
     */
    public synchronized void loadBans() {
        bansConfig = YamlConfiguration.loadConfiguration(bansFile);
    }

    /**
     * Unsynchronized, but both callers shown hold the instance lock when they save.
     */
    public void saveBans() {
        try {
            bansConfig.save(bansFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save bans.yml: " + e.getMessage());
        }
    }

    /**
     * Saves to disk on the calling thread; banning a UUID that already has an entry overwrites its
     * name, reason and end time.
     */
    public synchronized void tempBanPlayer(UUID playerUUID, String playerName, String reason, String durationString) {
        Instant banUntil = calculateBanUntil(durationString);
        if (banUntil == null) {
            plugin.getLogger().warning("Invalid ban duration string: " + durationString + " for player " + playerName);
            return;
        }

        // Store additional player data
        bansConfig.set(playerUUID.toString() + ".name", playerName); // Store player name
        bansConfig.set(playerUUID.toString() + ".reason", reason);
        // Instant.toString gives ISO-8601 text, which getBanUntil reads back with Instant.parse.
        bansConfig.set(playerUUID.toString() + ".banned-until", banUntil.toString());
        saveBans();

        Player player = Bukkit.getPlayer(playerUUID);
        if (player != null && player.isOnline()) {
            String kickMessage = getBanMessage(reason, banUntil);
            // On the main thread the kick can happen directly.
            if (Bukkit.isPrimaryThread()) {
                player.kickPlayer(kickMessage);
            } else {
                // Kicking is only allowed on the main thread (e.g. when called from async chat)
                Bukkit.getScheduler().runTask(plugin, () -> player.kickPlayer(kickMessage));
            }
        }
        plugin.getLogger().info("Player " + playerName + " temporarily banned until " + banUntil.toString() + " for " + reason);
    }

    /**
     * Checks only for the top-level UUID key, not whether the ban has expired; callers compare the
     * end time themselves.
     */
    public synchronized boolean isBanned(UUID playerUUID) {
        return bansConfig.contains(playerUUID.toString());
    }

    public synchronized String getBanReason(UUID playerUUID) {
        return bansConfig.getString(playerUUID.toString() + ".reason");
    }

    /**
     * Returns null both when the key is missing and when the text does not parse; the expiry task
     * skips such entries, so only a login removes them.
     */
    public synchronized Instant getBanUntil(UUID playerUUID) {
        String banUntilString = bansConfig.getString(playerUUID.toString() + ".banned-until");
        if (banUntilString == null) {
            return null;
        }
        try {
            return Instant.parse(banUntilString);
        } catch (DateTimeParseException e) {
            plugin.getLogger().warning("Invalid ban-until format for " + playerUUID + ": " + banUntilString);
            return null;
        }
    }

    /**
     * Unsynchronized: it reads only the config manager and the arguments, not bansConfig.
     */
    public String getBanMessage(String reason, Instant banUntil) {
        String message = plugin.getConfigManager().getBannedMessage();
        String appealLink = plugin.getConfigManager().getAppealLink();
        // Remaining time is truncated to whole seconds: 90 minutes left gives 5400, which
        // formatDuration shows as "1 hour".
        long remainingSeconds = Duration.between(Instant.now(), banUntil).getSeconds();
        String durationFormatted = formatDuration(remainingSeconds);

        // Replace placeholders
        message = message.replace("{reason}", reason)
                .replace("{duration}", durationFormatted)
                .replace("{appeal_link}", appealLink);

        // The duration and appeal link are appended below the configured message even when its
        // placeholders already include them. Every '&' code is then turned into a colour code.
        return ChatColor.translateAlternateColorCodes('&', message + "\n\n&cBan Duration: &f" + durationFormatted + "\n&cAppeal at: &f" + appealLink);
    }

    /**
     * Does nothing when there is no entry; calling isBanned here is allowed because Java monitors
     * are reentrant.
     */
    public synchronized void unbanPlayer(UUID playerUUID) {
        if (isBanned(playerUUID)) {
            String playerName = bansConfig.getString(playerUUID.toString() + ".name", "Unknown"); // Get name
            // Setting the UUID key to null removes the whole section, including name, reason and
            // end time.
            bansConfig.set(playerUUID.toString(), null);
            saveBans();
            plugin.getLogger().info("Player " + playerName + " (UUID: " + playerUUID + ") has been unbanned.");
        }
    }

    /**
     * Expects an integer followed by one lowercase unit letter, where "m" means minutes. For
     * example, "24h" parses as 24 hours and gives now plus 86400 seconds. "1.5h" fails parsing and
     * "24H" has no matching unit, so both give null.
     */
    private Instant calculateBanUntil(String durationString) {
        if (durationString == null || durationString.isEmpty()) {
            return null;
        }
        try {
            long amount;
            ChronoUnit unit;
            if (durationString.endsWith("s")) {
                amount = Long.parseLong(durationString.substring(0, durationString.length() - 1));
                unit = ChronoUnit.SECONDS;
            } else if (durationString.endsWith("m")) {
                amount = Long.parseLong(durationString.substring(0, durationString.length() - 1));
                unit = ChronoUnit.MINUTES;
            } else if (durationString.endsWith("h")) {
                amount = Long.parseLong(durationString.substring(0, durationString.length() - 1));
                unit = ChronoUnit.HOURS;
            } else if (durationString.endsWith("d")) {
                amount = Long.parseLong(durationString.substring(0, durationString.length() - 1));
                unit = ChronoUnit.DAYS;
            } else if (durationString.endsWith("w")) {
                amount = Long.parseLong(durationString.substring(0, durationString.length() - 1));
                unit = ChronoUnit.WEEKS;
            } else {
                return null;
            }
            return Instant.now().plus(amount, unit);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Rounds down to the largest unit that fits, and days are the largest unit. For example, 5400
     * seconds becomes 90 minutes and is shown as "1 hour". 172800 seconds is 48 hours, shown as "2
     * days".
     */
    private String formatDuration(long seconds) {
        if (seconds < 60) {
            return seconds + " second" + (seconds == 1 ? "" : "s");
        }
        long minutes = seconds / 60;
        if (minutes < 60) {
            return minutes + " minute" + (minutes == 1 ? "" : "s");
        }
        long hours = minutes / 60;
        if (hours < 24) {
            return hours + " hour" + (hours == 1 ? "" : "s");
        }
        long days = hours / 24;
        return days + " day" + (days == 1 ? "" : "s");
    }

    /**
     * A task that is still scheduled is cancelled first, so calling this twice never leaves two
     * checkers running.
     */
    public void startBanChecker() {
        if (banCheckerTask != null && !banCheckerTask.isCancelled()) {
            banCheckerTask.cancel();
        }
        banCheckerTask = Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, () -> {
            // Same lock as the other ban methods
            synchronized (this) {
                Instant now = Instant.now();
                // Every top-level key is expected to be a UUID string, as tempBanPlayer writes
                // them.
                for (String uuidString : bansConfig.getKeys(false)) {
                    UUID playerUUID = UUID.fromString(uuidString);
                    Instant banUntil = getBanUntil(playerUUID);
                    // Each expired entry is removed and saved to disk separately through
                    // unbanPlayer.
                    if (banUntil != null && now.isAfter(banUntil)) {
                        unbanPlayer(playerUUID);
                    }
                }
            }
        }, 1200L, 1200L); // Check every minute (1200 ticks)
    }

    /**
     * Clearing the handle lets a later startBanChecker schedule a fresh task.
     */
    public void stopBanChecker() {
        if (banCheckerTask != null) {
            banCheckerTask.cancel();
            banCheckerTask = null;
        }
    }
}
