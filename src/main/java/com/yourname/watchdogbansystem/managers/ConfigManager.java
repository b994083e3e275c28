/*
 * Wraps the plugin's config.yml and supplies the ban settings, each with a default when its key is
 * missing. loadConfig rereads the file from disk and replaces the cached configuration. Getters
 * called after a reload therefore see the new values. The constructor loads the file once.
 */
package com.yourname.watchdogbansystem.managers;

import com.yourname.watchdogbansystem.WatchdogBanSystem;

import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;

public class ConfigManager {

    private final WatchdogBanSystem plugin;
    private FileConfiguration config;

    public ConfigManager(WatchdogBanSystem plugin) {
        this.plugin = plugin;
        loadConfig();
    }

    public void loadConfig() {
        // reloadConfig reads the file again, and getConfig then returns the freshly loaded
        // configuration, which replaces the old reference.
        plugin.reloadConfig();
        config = plugin.getConfig();
    }

    public String getBanDurationString() {
        // The value must use BanManager's amount-plus-unit format, such as the default "24h".
        return config.getString("ban-duration", "24h");
    }

    public String getAppealLink() {
        return config.getString("appeal-link", "https://appeals.example/watchdog");
    }

    public String getBannedMessage() {
        return config.getString("banned-message", "&cYou are temporarily banned for promoting another server!");
    }

    public List<String> getDetectWords() {
        // Returns an empty list when the key is absent, and then no chat message is ever flagged.
        return config.getStringList("detect-words");
    }
}
