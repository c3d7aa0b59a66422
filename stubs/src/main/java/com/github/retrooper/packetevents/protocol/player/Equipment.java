// Stand-in of PacketEvents.
package com.github.retrooper.packetevents.protocol.player;

import com.github.retrooper.packetevents.protocol.item.ItemStack;

public record Equipment(EquipmentSlot slot, ItemStack item) {
}
