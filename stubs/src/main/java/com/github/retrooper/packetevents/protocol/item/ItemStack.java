// Stand-in of PacketEvents.
package com.github.retrooper.packetevents.protocol.item;

import org.bukkit.Material;

/**
 * Holds a Bukkit Material, unlike PacketEvents, whose items carry its own item type.
 */
public record ItemStack(Material type, int amount) {

    public static final ItemStack EMPTY = new ItemStack(Material.AIR, 0);
}
