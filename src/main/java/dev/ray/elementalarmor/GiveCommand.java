/*
 * Gives Elemental armour pieces built by the ArmorManager to an online player, and completes the
 * command's arguments. onCommand checks the argument shape and looks up the target by name. It
 * then gathers one piece or all four from the manager's create methods, puts them in the target's
 * inventory in one call and reports to the sender in red or green. onTabComplete picks suggestions
 * by argument position and keeps those that start with the typed text.
 */
package dev.ray.elementalarmor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * /elementalarmor give <player> <helmet|chestplate|leggings|boots|all>. The permission is declared
 * in plugin.yml and enforced by the server, so it is not checked here.
 */
public class GiveCommand implements CommandExecutor, TabCompleter {

    /**
     * These are also the tab suggestions for the third argument, offered in this order.
     */
    private static final List<String> CHOICES = List.of("helmet", "chestplate", "leggings", "boots", "all");

    private final ArmorManager manager;

    public GiveCommand(ArmorManager manager) {
        this.manager = manager;
    }

    // -------------------------------------------------------------------------
    // Command
    // -------------------------------------------------------------------------

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // A wrong shape returns false, so the server shows the usage from plugin.yml.
        if (args.length < 3 || !args[0].equalsIgnoreCase("give")) return false;

        // Bukkit matches the exact name but ignores case, so "give steve" finds Steve.
        Player target = Bukkit.getPlayerExact(args[1]);
        if (target == null) {
            sender.sendMessage(Component.text("Player not found: " + args[1], NamedTextColor.RED));
            // Returning true stops the server from also printing the usage line.
            return true;
        }

        // Lowercased so BOOTS and Boots both select the boots, while args[2] keeps the typed form
        // for the error message.
        String piece = args[2].toLowerCase(Locale.ROOT);
        List<ItemStack> items = new ArrayList<>();
        // Each of these checks also passes for all, so all adds the four pieces in order from
        // helmet to boots.
        if (piece.equals("helmet") || piece.equals("all")) items.add(manager.createHelmet());
        if (piece.equals("chestplate") || piece.equals("all")) items.add(manager.createChestplate());
        if (piece.equals("leggings") || piece.equals("all")) items.add(manager.createLeggings());
        if (piece.equals("boots") || piece.equals("all")) items.add(manager.createBoots());
        // Empty only when the piece matched none of the five choices, e.g. sword.
        if (items.isEmpty()) {
            sender.sendMessage(Component.text("Unknown piece: " + args[2]
                    + ". Use helmet, chestplate, leggings, boots or all.", NamedTextColor.RED));
            return true;
        }

        target.getInventory().addItem(items.toArray(new ItemStack[0]));
        // Uses the lowercased piece, so "give Steve BOOTS" reports "Elemental boots".
        String given = piece.equals("all") ? "the full Elemental set" : "Elemental " + piece;
        sender.sendMessage(Component.text("Gave " + given + " to " + target.getName() + ".", NamedTextColor.GREEN));
        return true;
    }

    // -------------------------------------------------------------------------
    // Tab completion
    // -------------------------------------------------------------------------

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // The last element is the argument being typed, so "give Steve " has three args, the last
        // one empty, and gets the piece names.
        List<String> options = switch (args.length) {
            case 1 -> List.of("give");
            case 2 -> Bukkit.getOnlinePlayers().stream().map(Player::getName).toList();
            case 3 -> CHOICES;
            default -> List.of();
        };
        // Only what starts with the typed text, ignoring case.
        String typed = args[args.length - 1].toLowerCase(Locale.ROOT);
        return options.stream().filter(o -> o.toLowerCase(Locale.ROOT).startsWith(typed)).toList();
    }
}
