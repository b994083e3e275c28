/*
 * Bukkit plugin entry point that wires the temp-ban feature together. On enable it writes the
 * default config.yml, builds the config manager and then the ban manager, registers the chat/login
 * listener, and binds two commands. It then starts the ban manager's periodic expiry check, which
 * is stopped again on disable. The listener and command reach both managers through this
 * instance's getters, so the managers must exist before any event or command arrives.
 */
package com.yourname.watchdogbansystem;

import com.yourname.watchdogbansystem.commands.WatchdogCommand;
import com.yourname.watchdogbansystem.listeners.ChatListener;
import com.yourname.watchdogbansystem.managers.BanManager;
import com.yourname.watchdogbansystem.managers.ConfigManager;

import org.bukkit.plugin.java.JavaPlugin;

public final class WatchdogBanSystem extends JavaPlugin {

    private ConfigManager configManager;
    private BanManager banManager;
    /**
     * Set only in onEnable, so getPlugin returns null before the plugin has been enabled.
     */
    private static WatchdogBanSystem plugin;

    @Override
    public void onEnable() {
        plugin = this;

        // Create config.yml if it doesn't exist
        saveDefaultConfig();

        // Initialize managers
        configManager = new ConfigManager(this);
        // The ban manager is built after the config manager because ban messages read their text
        // and appeal link from it.
        banManager = new BanManager(this);

        // Register event listeners
        getServer().getPluginManager().registerEvents(new ChatListener(this), this);

        // Register commands
        getCommand("watchdogreload").setExecutor(new WatchdogCommand(this));
        // Each command gets its own executor instance; the executor decides what to do from the
        // command it receives.
        getCommand("tempban").setExecutor(new WatchdogCommand(this));

        // Log enable message
        getLogger().info("WatchdogBanSystem has been enabled!");

        // Start ban checker task (from BanManager)
        banManager.startBanChecker();
    }

    @Override
    public void onDisable() {
        // Log disable message
        getLogger().info("WatchdogBanSystem has been disabled!");

        // Stop ban checker task
        banManager.stopBanChecker();
    }

    /**
     * Returns null until onEnable has run.
     */
    public ConfigManager getConfigManager() {
        return configManager;
    }

    public BanManager getBanManager() {
        return banManager;
    }

    public static WatchdogBanSystem getPlugin() {
        return plugin;
    }
}
