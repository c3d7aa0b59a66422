/*
 * Plugin entry point. It creates one ArmorManager and one ArmorListener that share it, registers
 * the listener, and attaches the give command only if the command is declared. It then starts a
 * repeating task that refreshes armor effects for every online player.
 */
package dev.ray.elementalarmor;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class ElementalArmor extends JavaPlugin {

    private ArmorManager armorManager;
    private ArmorListener armorListener;

    @Override
    public void onEnable() {
        armorManager = new ArmorManager(this);
        armorListener = new ArmorListener(this, armorManager);

        Bukkit.getPluginManager().registerEvents(armorListener, this);

        PluginCommand cmd = getCommand("elementalarmor");
        if (cmd != null) {
            // A single instance serves as both executor and tab completer.
            GiveCommand giveCmd = new GiveCommand(armorManager);
            cmd.setExecutor(giveCmd);
            cmd.setTabCompleter(giveCmd);
        }

        // Passive effects — tick every 2 seconds (refreshes 5s buffs)
        Bukkit.getScheduler().runTaskTimer(this, () -> {
            for (Player player : Bukkit.getOnlinePlayers()) {
                armorListener.tickEffects(player);
            }
        }, 40L, 40L);

        getLogger().info("ElementalArmor enabled.");
    }

    @Override
    public void onDisable() {
        getLogger().info("ElementalArmor disabled.");
    }
}
