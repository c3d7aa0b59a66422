// Stand-in of the Paper server.
package org.bukkit.command;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

public class PluginCommand extends Command {

    private final String usage;
    private final String permission;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String usage, String permission) {
        this.usage = usage;
        this.permission = permission;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    // Refuses a sender without the permission; shows the usage when the executor returns false.
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (permission != null && !sender.hasPermission(permission)) {
            sender.sendMessage(Component.text("You do not have permission to use /" + label + ".", NamedTextColor.RED));
            return true;
        }
        if (executor != null && executor.onCommand(sender, this, label, args)) return true;
        if (usage != null) sender.sendMessage(Component.text(usage.replace("<command>", label)));
        return false;
    }

    /**
     * Without a completer this gives an empty list; Paper falls back to the executor and then to
     * player names.
     */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return completer == null ? List.of() : completer.onTabComplete(sender, this, alias, args);
    }
}
