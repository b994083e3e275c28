// Stand-in for the Bukkit API, not the real one.
package org.bukkit.command;

public class PluginCommand extends Command {

    private final String usage;
    private CommandExecutor executor;

    public PluginCommand(String name, String usage) {
        super(name);
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    // Sends the usage when the executor returns false
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (!executor.onCommand(sender, this, label, args)) {
            // Sent as is; Bukkit substitutes <command>.
            sender.sendMessage(usage);
        }
        return true;
    }
}
