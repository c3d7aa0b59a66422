// Stand-in of the Paper server.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * A concrete class with public fields, unlike Bukkit's Server interface; players join and quit and
 * ticks pass only when a test calls join, quit or tick.
 */
public class Server {

    public final PluginManager pluginManager = new PluginManager();
    public final BukkitScheduler scheduler = new BukkitScheduler();
    public final List<Player> players = new ArrayList<>();
    public final World world = new World();
    public final ConsoleCommandSender console = new ConsoleCommandSender();
    public JavaPlugin plugin;

    // Loads the plug-in that plugin.yml on the classpath names, and enables it.
    public static Server start() throws Exception {
        Server server = new Server();
        Bukkit.server = server;
        try (InputStream in = Server.class.getResourceAsStream("/plugin.yml")) {
            Map<String, Object> description = new Yaml().load(in);
            server.plugin = (JavaPlugin) Class.forName((String) description.get("main"))
                    .getDeclaredConstructor().newInstance();
            server.plugin.init(description);
        }
        server.plugin.onEnable();
        return server;
    }

    public void disable() {
        plugin.onDisable();
        scheduler.cancelTasks(plugin);
    }

    public Player join(String name) {
        Player player = new Player(name, new Location(world, 0, 64, 0));
        players.add(player);
        return player;
    }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player);
        world.entities.remove(player);
    }

    // Each tick counts down every potion effect, then runs the tasks that fall due.
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // On a tick, entities only count down their effects, unlike on a real server.
            for (Entity entity : List.copyOf(world.entities)) {
                if (entity instanceof LivingEntity living) living.tickEffects();
            }
            scheduler.tick();
        }
    }

    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] parts = line.split(" ", -1);
        PluginCommand command = plugin.getCommand(parts[0]);
        return command != null && command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    public List<String> tabComplete(CommandSender sender, String line) {
        String[] parts = line.split(" ", -1);
        return plugin.getCommand(parts[0]).tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    // The start: java org.bukkit.Server <player>... then one console command a line on stdin.
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        Server server = start();
        for (String name : args) server.join(name);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) server.dispatchCommand(server.console, line.trim());
        }
        server.disable();
    }
}
