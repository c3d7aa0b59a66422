// Stand-in of PacketEvents.
package io.github.retrooper.packetevents.util;

import com.github.retrooper.packetevents.protocol.item.ItemStack;

public final class SpigotConversionUtil {

    public static ItemStack fromBukkitItemStack(org.bukkit.inventory.ItemStack item) {
        // Keeps only type and amount, unlike PacketEvents, which also converts the item's other
        // data.
        return new ItemStack(item.getType(), item.getAmount());
    }
}
