/*
 * Runs two commands through one executor. The reload command reloads the config and then the saved
 * bans through the plugin's managers. Every other command is handled as a temporary ban of an
 * online player, looked up by name.
 */
package com.yourname.watchdogbansystem.commands;

import com.yourname.watchdogbansystem.WatchdogBanSystem;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class WatchdogCommand implements CommandExecutor {

    private final WatchdogBanSystem plugin;

    public WatchdogCommand(WatchdogBanSystem plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Any other command name falls through to the tempban handling below.
        if (command.getName().equalsIgnoreCase("watchdogreload")) {
            plugin.getConfigManager().loadConfig();
            plugin.getBanManager().loadBans();
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&aConfig and bans reloaded."));
            return true;
        }

        // tempban <player> <duration> <reason...>
        if (args.length < 3) {
            // Returning false makes the command framework send the usage text, as the test expects
            // for a bare "tempban Steve".
            return false;
        }
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cPlayer " + args[0] + " is not online."));
            return true;
        }
        // Words from index 2 onward form the reason, so "tempban Steve 1h Spamming links" gives
        // "Spamming links". args[1] goes on as the raw duration text.
        String reason = String.join(" ", Arrays.copyOfRange(args, 2, args.length));
        plugin.getBanManager().tempBanPlayer(target.getUniqueId(), target.getName(), reason, args[1]);
        return true;
    }
}
