// Stand-in of the Paper server.
package org.bukkit.plugin.java;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;

public abstract class JavaPlugin {

    private String name;
    private Logger logger;
    private final Map<String, PluginCommand> commands = new HashMap<>();

    // Takes the name and the declared commands from plugin.yml.
    @SuppressWarnings("unchecked")
    public final void init(Map<String, Object> description) {
        // Paper has no init; until it runs, the name and logger stay null and no command is found.
        name = (String) description.get("name");
        logger = Logger.getLogger(name);
        Map<String, Map<String, String>> declared =
                (Map<String, Map<String, String>>) description.getOrDefault("commands", Map.of());
        declared.forEach((label, command) ->
                commands.put(label, new PluginCommand(command.get("usage"), command.get("permission"))));
    }

    public String getName() { return name; }
    public Logger getLogger() { return logger; }
    public PluginCommand getCommand(String name) { return commands.get(name); }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
