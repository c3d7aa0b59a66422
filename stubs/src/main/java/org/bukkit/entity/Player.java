// Stand-in of the Paper server.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;

public class Player extends LivingEntity implements CommandSender {

    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Set<UUID> hidden = new HashSet<>();
    // What this player's client was sent: chat messages as plain text, and packets.
    public final List<String> messages = new ArrayList<>();
    public final List<Object> packets = new ArrayList<>();

    public Player(String name, Location location) {
        super(location);
        this.name = name;
    }

    public String getName() { return name; }
    public PlayerInventory getInventory() { return inventory; }

    public boolean isOnline() {
        return Bukkit.getOnlinePlayers().contains(this);
    }

    public boolean canSee(Player other) {
        return !hidden.contains(other.getUniqueId());
    }

    public void hidePlayer(JavaPlugin plugin, Player other) {
        // Only canSee changes here; Paper also removes the player from this client's view.
        hidden.add(other.getUniqueId());
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // The sound goes to the world, so all players hear it; Paper's Player.playSound plays it
        // for this player alone.
        getWorld().playSound(location, sound, volume, pitch);
    }

    @Override
    public void sendMessage(Component message) {
        String text = PlainTextComponentSerializer.plainText().serialize(message);
        messages.add(text);
        System.out.println("[" + name + "] " + text);
    }

    // No player here is op, and the only permission defaults to op.
    @Override
    public boolean hasPermission(String permission) {
        return false;
    }
}
